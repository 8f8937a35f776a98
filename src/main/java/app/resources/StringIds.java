/*
 * Integer identifiers for the 0x7F13 group, held in public static fields without final. They can
 * therefore be reassigned and cannot serve as switch case labels.
 */
package app.resources;

public abstract class StringIds
{
	/**
	 * 0x7F130000 is 2131951616 and 0x18D is 397, so this value is 2131952013.
	 */
	public static int STRING_7F13018D = 2131952013;
	public static int STRING_7F13018E = 2131952014;
	public static int STRING_7F13018F = 2131952015;
	public static int STRING_7F130190 = 2131952016;
	public static int STRING_7F1301A0 = 2131952032;
	public static int STRING_7F1301B4 = 2131952052;
	/**
	 * Offsets restart low here at 0x22 (34, giving 2131951650); declaration order does not follow
	 * numeric order.
	 */
	public static int STRING_7F130022 = 2131951650;
	public static int STRING_7F130023 = 2131951651;
	public static int STRING_7F130024 = 2131951652;
	public static int STRING_7F130052 = 2131951698;
	public static int STRING_7F130053 = 2131951699;
	public static int STRING_7F130054 = 2131951700;
	public static int STRING_7F130055 = 2131951701;
	public static int STRING_7F130074 = 2131951732;
	public static int STRING_7F1300BD = 2131951805;
	public static int STRING_7F1300DA = 2131951834;
	public static int STRING_7F1300E0 = 2131951840;
	public static int STRING_7F130159 = 2131951961;
	public static int STRING_7F130164 = 2131951972;
	public static int STRING_7F130165 = 2131951973;
	public static int STRING_7F130166 = 2131951974;
	public static int STRING_7F130167 = 2131951975;
	public static int STRING_7F130168 = 2131951976;
	public static int STRING_7F130169 = 2131951977;
	public static int STRING_7F130174 = 2131951988;
	public static int STRING_7F130175 = 2131951989;
	public static int STRING_7F13017A = 2131951994;
	public static int STRING_7F13017B = 2131951995;
	public static int STRING_7F130183 = 2131952003;
	public static int STRING_7F13018A = 2131952010;
	public static int STRING_7F13018B = 2131952011;
	public static int STRING_7F13018C = 2131952012;
}
