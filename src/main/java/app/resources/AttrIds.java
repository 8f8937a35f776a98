/*
 * Holds integer identifiers as public static fields that other code reads by name. There are no
 * methods, so the only code that runs is the static initializer that assigns the fields when the
 * class is first used. Every value here lies within the 0x7F04 prefix, which keeps this group
 * apart from the sibling holder classes in 0x06, 0x07, 0x08, 0x0A, 0x0D, 0x13 and 0x14. The
 * decimal value follows the hex suffix of the field name, so the two must be edited together.
 */
package app.resources;

/**
 * Declared abstract with only fields, so it cannot be instantiated with new and serves purely as a
 * namespace for the identifiers.
 */
public abstract class AttrIds
{
	/**
	 * Fields are static but not final, so they are not constant expressions. The compiler cannot
	 * inline them, they cannot be switch case labels or annotation values, and any code may
	 * reassign them at run time for every later reader. Worked value: 0x7F040000 is 2130968576,
	 * plus 0x131 (305) gives 2130968881.
	 */
	public static int ATTR_7F040131 = 2130968881;
	/**
	 * Declaration order is not numeric and has no effect, because each field is an independent
	 * assignment. Here 0x3E0 is 992, so the value is 2130968576 + 992 = 2130969568.
	 */
	public static int ATTR_7F0403E0 = 2130969568;
	public static int ATTR_7F040132 = 2130968882;
	public static int ATTR_7F0403E2 = 2130969570;
	public static int ATTR_7F040133 = 2130968883;
	public static int ATTR_7F0403E3 = 2130969571;
	public static int ATTR_7F040134 = 2130968884;
	public static int ATTR_7F0403E6 = 2130969574;
	public static int ATTR_7F040135 = 2130968885;
	public static int ATTR_7F0403F6 = 2130969590;
	public static int ATTR_7F040136 = 2130968886;
	public static int ATTR_7F040407 = 2130969607;
	public static int ATTR_7F040138 = 2130968888;
	public static int ATTR_7F040498 = 2130969752;
	public static int ATTR_7F04013A = 2130968890;
	public static int ATTR_7F0404A3 = 2130969763;
	public static int ATTR_7F04013B = 2130968891;
	public static int ATTR_7F0404D2 = 2130969810;
	public static int ATTR_7F04013C = 2130968892;
	public static int ATTR_7F0404F5 = 2130969845;
	public static int ATTR_7F04013E = 2130968894;
	public static int ATTR_7F0404F6 = 2130969846;
	public static int ATTR_7F040140 = 2130968896;
	public static int ATTR_7F0404F8 = 2130969848;
	public static int ATTR_7F040141 = 2130968897;
	public static int ATTR_7F0404F9 = 2130969849;
	public static int ATTR_7F040142 = 2130968898;
	public static int ATTR_7F0404FA = 2130969850;
	public static int ATTR_7F040143 = 2130968899;
	public static int ATTR_7F0404FB = 2130969851;
	public static int ATTR_7F040145 = 2130968901;
	public static int ATTR_7F040563 = 2130969955;
	public static int ATTR_7F040146 = 2130968902;
	public static int ATTR_7F040585 = 2130969989;
	public static int ATTR_7F040147 = 2130968903;
	/**
	 * Largest offset in the class: 0x60F is 1551, giving 2130968576 + 1551 = 2130970127.
	 */
	public static int ATTR_7F04060F = 2130970127;
	public static int ATTR_7F040148 = 2130968904;
	public static int ATTR_7F040149 = 2130968905;
	public static int ATTR_7F04014A = 2130968906;
	public static int ATTR_7F04014B = 2130968907;
	public static int ATTR_7F04014C = 2130968908;
	public static int ATTR_7F04014D = 2130968909;
	public static int ATTR_7F04014E = 2130968910;
	public static int ATTR_7F040150 = 2130968912;
	/**
	 * Smallest offset in the class: 0x41 (65) gives 2130968641. Low halves run from 0x41 to 0x60F,
	 * so the upper half 0x7F04 never changes here.
	 */
	public static int ATTR_7F040041 = 2130968641;
	public static int ATTR_7F040151 = 2130968913;
	public static int ATTR_7F04006B = 2130968683;
	public static int ATTR_7F040152 = 2130968914;
	public static int ATTR_7F040091 = 2130968721;
	public static int ATTR_7F040153 = 2130968915;
	public static int ATTR_7F040092 = 2130968722;
	public static int ATTR_7F04018A = 2130968970;
	public static int ATTR_7F040093 = 2130968723;
	public static int ATTR_7F040202 = 2130969090;
	public static int ATTR_7F040094 = 2130968724;
	public static int ATTR_7F040203 = 2130969091;
	public static int ATTR_7F0400EB = 2130968811;
	public static int ATTR_7F040204 = 2130969092;
	public static int ATTR_7F04010E = 2130968846;
	public static int ATTR_7F040209 = 2130969097;
	public static int ATTR_7F04010F = 2130968847;
	public static int ATTR_7F0402DE = 2130969310;
	public static int ATTR_7F040110 = 2130968848;
	public static int ATTR_7F0402DF = 2130969311;
	public static int ATTR_7F040111 = 2130968849;
	public static int ATTR_7F0402EF = 2130969327;
	public static int ATTR_7F04011E = 2130968862;
	public static int ATTR_7F040380 = 2130969472;
	public static int ATTR_7F04011F = 2130968863;
	public static int ATTR_7F040381 = 2130969473;
	public static int ATTR_7F040123 = 2130968867;
	public static int ATTR_7F04038F = 2130969487;
	public static int ATTR_7F040124 = 2130968868;
	public static int ATTR_7F040397 = 2130969495;
	public static int ATTR_7F040125 = 2130968869;
	public static int ATTR_7F04039A = 2130969498;
	public static int ATTR_7F040126 = 2130968870;
	public static int ATTR_7F0403A4 = 2130969508;
	public static int ATTR_7F040127 = 2130968871;
	public static int ATTR_7F0403AB = 2130969515;
	public static int ATTR_7F040128 = 2130968872;
	public static int ATTR_7F0403C2 = 2130969538;
	public static int ATTR_7F04012A = 2130968874;
	public static int ATTR_7F0403D0 = 2130969552;
	public static int ATTR_7F04012B = 2130968875;
	public static int ATTR_7F0403D4 = 2130969556;
	public static int ATTR_7F04012C = 2130968876;
	public static int ATTR_7F0403D6 = 2130969558;
	public static int ATTR_7F04012D = 2130968877;
	public static int ATTR_7F0403D8 = 2130969560;
	public static int ATTR_7F04012E = 2130968878;
	public static int ATTR_7F0403D9 = 2130969561;
	public static int ATTR_7F04012F = 2130968879;
	public static int ATTR_7F0403DA = 2130969562;
	public static int ATTR_7F040130 = 2130968880;
	public static int ATTR_7F0403DF = 2130969567;
}
