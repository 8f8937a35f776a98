/*
 * Identifiers in the 0x7F08 group; for instance 0x7F080000 (2131230720) plus 0x9F (159) gives
 * 2131230879, and the others follow the same rule.
 */
package app.resources;

public abstract class DrawableIds
{
	public static int DRAWABLE_7F08009F = 2131230879;
	public static int DRAWABLE_7F080130 = 2131231024;
	public static int DRAWABLE_7F080132 = 2131231026;
	public static int DRAWABLE_7F080186 = 2131231110;
	public static int DRAWABLE_7F080187 = 2131231111;
	public static int DRAWABLE_7F080188 = 2131231112;
	public static int DRAWABLE_7F080191 = 2131231121;
	public static int DRAWABLE_7F080194 = 2131231124;
	public static int DRAWABLE_7F08019A = 2131231130;
	public static int DRAWABLE_7F0801AA = 2131231146;
}
