/*
 * Identifiers in the 0x7F06 group; for example 0x7F060000 (2131099648) plus 0x5E (94) gives
 * 2131099742.
 */
package app.resources;

public abstract class BoolIds
{
	public static int BOOL_7F06005E = 2131099742;
	public static int BOOL_7F06037F = 2131100543;
	public static int BOOL_7F060398 = 2131100568;
	public static int BOOL_7F0603B3 = 2131100595;
	public static int BOOL_7F0603B4 = 2131100596;
	public static int BOOL_7F0603B7 = 2131100599;
}
