/*
 * Integer identifiers in the 0x7F14 group, the highest prefix among these holder classes. They are
 * stored in mutable public static fields that are assigned when the class is first used.
 */
package app.resources;

public abstract class StyleIds
{
	/**
	 * 0x7F140000 is 2132017152 and 0x4CE is 1230, giving 2132018382.
	 */
	public static int STYLE_7F1404CE = 2132018382;
	public static int STYLE_7F1404CF = 2132018383;
	public static int STYLE_7F1404D2 = 2132018386;
	public static int STYLE_7F1404D6 = 2132018390;
	public static int STYLE_7F1404D7 = 2132018391;
	public static int STYLE_7F1404EF = 2132018415;
	public static int STYLE_7F140512 = 2132018450;
	public static int STYLE_7F14051A = 2132018458;
	/**
	 * Offsets drop back to 0x171 here (369, giving 2132017521) and then rise again through the
	 * remaining fields.
	 */
	public static int STYLE_7F140171 = 2132017521;
	public static int STYLE_7F1401C2 = 2132017602;
	public static int STYLE_7F14022C = 2132017708;
	public static int STYLE_7F140273 = 2132017779;
	public static int STYLE_7F140279 = 2132017785;
	public static int STYLE_7F1402AC = 2132017836;
	public static int STYLE_7F1402B2 = 2132017842;
	public static int STYLE_7F1402B8 = 2132017848;
	public static int STYLE_7F1402C0 = 2132017856;
	public static int STYLE_7F1402C2 = 2132017858;
	public static int STYLE_7F1402C6 = 2132017862;
	public static int STYLE_7F1402C8 = 2132017864;
	public static int STYLE_7F1402CE = 2132017870;
	public static int STYLE_7F1403CE = 2132018126;
	public static int STYLE_7F1403CF = 2132018127;
	public static int STYLE_7F1403D0 = 2132018128;
	public static int STYLE_7F1403D1 = 2132018129;
	public static int STYLE_7F1403D7 = 2132018135;
	public static int STYLE_7F1403D8 = 2132018136;
	public static int STYLE_7F1403E9 = 2132018153;
	public static int STYLE_7F14044A = 2132018250;
	public static int STYLE_7F14047F = 2132018303;
	public static int STYLE_7F1404AD = 2132018349;
	public static int STYLE_7F1404AE = 2132018350;
	public static int STYLE_7F1404B6 = 2132018358;
	public static int STYLE_7F1404C4 = 2132018372;
}
