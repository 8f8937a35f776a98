/*
 * Holds integer identifiers in the 0x7F0A group as public static fields and has no methods; it
 * only supplies these values when other code reads them by name. Because the fields are not final,
 * reading one triggers class initialization and returns whatever value was last assigned. The hex
 * suffix of each name equals its value, so the name and the number must change together.
 */
package app.resources;

/**
 * Abstract with only fields, so it cannot be instantiated; it groups the identifiers under one
 * name.
 */
public abstract class ViewIds
{
	/**
	 * 0x7F0A0000 is 2131361792 and 0x1C2 is 450, giving 2131362242.
	 */
	public static int VIEW_7F0A01C2 = 2131362242;
	public static int VIEW_7F0A01C3 = 2131362243;
	public static int VIEW_7F0A01C4 = 2131362244;
	public static int VIEW_7F0A01C7 = 2131362247;
	public static int VIEW_7F0A01CE = 2131362254;
	public static int VIEW_7F0A01D0 = 2131362256;
	public static int VIEW_7F0A01D4 = 2131362260;
	public static int VIEW_7F0A01D7 = 2131362263;
	public static int VIEW_7F0A01D8 = 2131362264;
	public static int VIEW_7F0A01D9 = 2131362265;
	public static int VIEW_7F0A01DA = 2131362266;
	public static int VIEW_7F0A01DB = 2131362267;
	public static int VIEW_7F0A01DC = 2131362268;
	public static int VIEW_7F0A01DD = 2131362269;
	public static int VIEW_7F0A01DE = 2131362270;
	public static int VIEW_7F0A01E0 = 2131362272;
	public static int VIEW_7F0A026F = 2131362415;
	public static int VIEW_7F0A027A = 2131362426;
	public static int VIEW_7F0A027B = 2131362427;
	public static int VIEW_7F0A02B5 = 2131362485;
	public static int VIEW_7F0A02B6 = 2131362486;
	public static int VIEW_7F0A02B9 = 2131362489;
	public static int VIEW_7F0A02BA = 2131362490;
	public static int VIEW_7F0A02BB = 2131362491;
	public static int VIEW_7F0A02BC = 2131362492;
	public static int VIEW_7F0A02BD = 2131362493;
	/**
	 * Lowest offset in this class: 0x9E (158) gives 2131361950.
	 */
	public static int VIEW_7F0A009E = 2131361950;
	public static int VIEW_7F0A02BE = 2131362494;
	public static int VIEW_7F0A00A9 = 2131361961;
	public static int VIEW_7F0A02CA = 2131362506;
	public static int VIEW_7F0A00AB = 2131361963;
	public static int VIEW_7F0A02D9 = 2131362521;
	public static int VIEW_7F0A00B6 = 2131361974;
	/**
	 * Highest offset in this class: 0x2E3 (739) gives 2131362531.
	 */
	public static int VIEW_7F0A02E3 = 2131362531;
	public static int VIEW_7F0A00B9 = 2131361977;
	public static int VIEW_7F0A00BF = 2131361983;
	public static int VIEW_7F0A00D2 = 2131362002;
	public static int VIEW_7F0A00D4 = 2131362004;
	public static int VIEW_7F0A00D5 = 2131362005;
	public static int VIEW_7F0A0152 = 2131362130;
	public static int VIEW_7F0A017C = 2131362172;
	public static int VIEW_7F0A01A0 = 2131362208;
	public static int VIEW_7F0A01A1 = 2131362209;
	public static int VIEW_7F0A01A2 = 2131362210;
	public static int VIEW_7F0A01A5 = 2131362213;
	public static int VIEW_7F0A01A7 = 2131362215;
	public static int VIEW_7F0A01A8 = 2131362216;
	public static int VIEW_7F0A01AA = 2131362218;
	public static int VIEW_7F0A01B1 = 2131362225;
	public static int VIEW_7F0A01B9 = 2131362233;
	public static int VIEW_7F0A01BB = 2131362235;
	public static int VIEW_7F0A01BC = 2131362236;
	public static int VIEW_7F0A01BD = 2131362237;
	public static int VIEW_7F0A01BE = 2131362238;
	public static int VIEW_7F0A01C0 = 2131362240;
	public static int VIEW_7F0A01C1 = 2131362241;
}
