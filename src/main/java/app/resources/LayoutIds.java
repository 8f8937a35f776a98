/*
 * Holds integer identifiers in the 0x7F0D group as public static fields that are not final.
 * Readers therefore fetch the values at run time instead of having them inlined, and any
 * reassignment is seen everywhere.
 */
package app.resources;

public abstract class LayoutIds
{
	/**
	 * 0x7F0D0000 is 2131558400 and 0x23 is 35, giving 2131558435. Offsets in this class climb
	 * steadily up to 0x7B.
	 */
	public static int LAYOUT_7F0D0023 = 2131558435;
	public static int LAYOUT_7F0D0024 = 2131558436;
	public static int LAYOUT_7F0D002F = 2131558447;
	public static int LAYOUT_7F0D0030 = 2131558448;
	public static int LAYOUT_7F0D0031 = 2131558449;
	public static int LAYOUT_7F0D004C = 2131558476;
	public static int LAYOUT_7F0D004D = 2131558477;
	public static int LAYOUT_7F0D0054 = 2131558484;
	public static int LAYOUT_7F0D0055 = 2131558485;
	public static int LAYOUT_7F0D0056 = 2131558486;
	public static int LAYOUT_7F0D0058 = 2131558488;
	public static int LAYOUT_7F0D0059 = 2131558489;
	public static int LAYOUT_7F0D005A = 2131558490;
	public static int LAYOUT_7F0D006B = 2131558507;
	public static int LAYOUT_7F0D006C = 2131558508;
	public static int LAYOUT_7F0D006D = 2131558509;
	public static int LAYOUT_7F0D006F = 2131558511;
	public static int LAYOUT_7F0D0071 = 2131558513;
	public static int LAYOUT_7F0D0074 = 2131558516;
	public static int LAYOUT_7F0D0075 = 2131558517;
	public static int LAYOUT_7F0D007A = 2131558522;
	public static int LAYOUT_7F0D007B = 2131558523;
}
