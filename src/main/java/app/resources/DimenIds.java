/*
 * Exposes integer identifiers in the 0x7F07 group as mutable public static fields. Other code
 * reads them by name, and they are assigned once, when the class is first initialized. The hex
 * suffix of each name matches its decimal value, so the two stay in step only if changed together.
 */
package app.resources;

/**
 * Abstract and made only of fields, so it cannot be instantiated and acts as a namespace.
 */
public abstract class DimenIds
{
	/**
	 * 0x7F070000 is 2131165184 and 0x1EC is 492, so this field holds 2131165676.
	 */
	public static int DIMEN_7F0701EC = 2131165676;
	public static int DIMEN_7F0702A2 = 2131165858;
	public static int DIMEN_7F0702A9 = 2131165865;
	public static int DIMEN_7F0702AC = 2131165868;
	public static int DIMEN_7F070332 = 2131166002;
	public static int DIMEN_7F070333 = 2131166003;
	public static int DIMEN_7F070334 = 2131166004;
	public static int DIMEN_7F07033A = 2131166010;
	public static int DIMEN_7F07033D = 2131166013;
	public static int DIMEN_7F070342 = 2131166018;
	public static int DIMEN_7F070343 = 2131166019;
	public static int DIMEN_7F070344 = 2131166020;
	public static int DIMEN_7F070345 = 2131166021;
	public static int DIMEN_7F070346 = 2131166022;
	public static int DIMEN_7F070347 = 2131166023;
	public static int DIMEN_7F070348 = 2131166024;
	public static int DIMEN_7F070349 = 2131166025;
	public static int DIMEN_7F07034A = 2131166026;
	public static int DIMEN_7F07034B = 2131166027;
	public static int DIMEN_7F070350 = 2131166032;
	public static int DIMEN_7F070351 = 2131166033;
	public static int DIMEN_7F070357 = 2131166039;
	public static int DIMEN_7F070358 = 2131166040;
	public static int DIMEN_7F07035A = 2131166042;
	public static int DIMEN_7F070380 = 2131166080;
	public static int DIMEN_7F070381 = 2131166081;
	/**
	 * Low offsets such as 0x61 (97, giving 2131165281) are interleaved with high ones, and
	 * declaration order changes no value.
	 */
	public static int DIMEN_7F070061 = 2131165281;
	public static int DIMEN_7F070383 = 2131166083;
	public static int DIMEN_7F070062 = 2131165282;
	public static int DIMEN_7F070387 = 2131166087;
	public static int DIMEN_7F070063 = 2131165283;
	public static int DIMEN_7F070388 = 2131166088;
	public static int DIMEN_7F070064 = 2131165284;
	public static int DIMEN_7F070389 = 2131166089;
	public static int DIMEN_7F070065 = 2131165285;
	public static int DIMEN_7F070395 = 2131166101;
	public static int DIMEN_7F07006A = 2131165290;
	public static int DIMEN_7F070396 = 2131166102;
	public static int DIMEN_7F07006B = 2131165291;
	public static int DIMEN_7F070397 = 2131166103;
	public static int DIMEN_7F07006D = 2131165293;
	public static int DIMEN_7F070398 = 2131166104;
	public static int DIMEN_7F07006F = 2131165295;
	public static int DIMEN_7F070399 = 2131166105;
	public static int DIMEN_7F070072 = 2131165298;
	public static int DIMEN_7F0703AE = 2131166126;
	public static int DIMEN_7F07007C = 2131165308;
	public static int DIMEN_7F0703B0 = 2131166128;
	public static int DIMEN_7F07008B = 2131165323;
	public static int DIMEN_7F0703CD = 2131166157;
	public static int DIMEN_7F07008C = 2131165324;
	public static int DIMEN_7F0703CE = 2131166158;
	public static int DIMEN_7F070092 = 2131165330;
	public static int DIMEN_7F0703CF = 2131166159;
	public static int DIMEN_7F0700D7 = 2131165399;
	public static int DIMEN_7F0703EF = 2131166191;
	public static int DIMEN_7F0700D8 = 2131165400;
	public static int DIMEN_7F0703FC = 2131166204;
	public static int DIMEN_7F0700DB = 2131165403;
	public static int DIMEN_7F070409 = 2131166217;
	public static int DIMEN_7F0700DC = 2131165404;
	public static int DIMEN_7F07040A = 2131166218;
	public static int DIMEN_7F0700DD = 2131165405;
	public static int DIMEN_7F07040B = 2131166219;
	public static int DIMEN_7F0700E0 = 2131165408;
	public static int DIMEN_7F07040C = 2131166220;
	public static int DIMEN_7F0700E4 = 2131165412;
	public static int DIMEN_7F0700E6 = 2131165414;
	public static int DIMEN_7F070119 = 2131165465;
	public static int DIMEN_7F07011B = 2131165467;
	public static int DIMEN_7F07011D = 2131165469;
	/**
	 * Last field: 0x11E is 286, giving 2131165470. A new entry needs an unused offset, because a
	 * repeated value could not be told apart from the existing one.
	 */
	public static int DIMEN_7F07011E = 2131165470;
}
