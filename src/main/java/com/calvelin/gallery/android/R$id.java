package com.calvelin.gallery.android;

/**
 * Each name has a plain form plus 0 and 1 forms, and every value is distinct. Comparisons or
 * switch cases by value rely on that uniqueness.
 */
public final class R$id {
    /**
     * These are compile-time constants, so callers embed the value itself. Changing a value here
     * leaves already compiled callers using the old number until they are rebuilt.
     */
    public static final int idLowerA = 2131230734;
    public static final int idLowerA0 = 2131231152;
    public static final int idLowerA1 = 2131232409;
    /**
     * Values are not contiguous: idLowerA is 2131230734 and idLowerB is 2131230740, a gap of 6.
     * Never compute one id from another by arithmetic.
     */
    public static final int idLowerB = 2131230740;
    public static final int idLowerB0 = 2131231153;
    public static final int idLowerB1 = 2131232410;
    public static final int idLowerC = 2131230741;
    public static final int idLowerC0 = 2131231156;
    public static final int idLowerC1 = 2131232411;
    public static final int idLowerD = 2131230787;
    public static final int idLowerD0 = 2131231171;
    public static final int idLowerD1 = 2131232412;
    public static final int idLowerE = 2131230809;
    public static final int idLowerE0 = 2131231179;
    public static final int idLowerE1 = 2131232444;
    public static final int idLowerF = 2131230810;
    public static final int idLowerF0 = 2131231180;
    public static final int idLowerF1 = 2131232480;
    public static final int idLowerG = 2131230813;
    public static final int idLowerG0 = 2131231181;
    public static final int idLowerG1 = 2131232481;
    public static final int idLowerH = 2131230824;
    public static final int idLowerH0 = 2131231183;
    public static final int idLowerH1 = 2131232504;
    public static final int idLowerI = 2131230857;
    public static final int idLowerI0 = 2131231184;
    public static final int idLowerI1 = 2131232506;
    public static final int idLowerJ = 2131230886;
    public static final int idLowerJ0 = 2131231187;
    public static final int idLowerJ1 = 2131232542;
    public static final int idLowerK = 2131230895;
    public static final int idLowerK0 = 2131231188;
    public static final int idLowerK1 = 2131232562;
    public static final int idLowerL = 2131230912;
    public static final int idLowerL0 = 2131231190;
    public static final int idLowerL1 = 2131232564;
    public static final int idLowerM = 2131230913;
    public static final int idLowerM0 = 2131231191;
    public static final int idLowerM1 = 2131232572;
    public static final int idLowerN = 2131230916;
    public static final int idLowerN0 = 2131231192;
    public static final int idLowerN1 = 2131232573;
    public static final int idLowerO = 2131230917;
    public static final int idLowerO0 = 2131231193;
    public static final int idLowerO1 = 2131232600;
    public static final int idLowerP = 2131230919;
    public static final int idLowerP0 = 2131231194;
    public static final int idLowerP1 = 2131232601;
    public static final int idLowerQ = 2131230920;
    public static final int idLowerQ0 = 2131231195;
    public static final int idLowerQ1 = 2131232602;
    public static final int idLowerR = 2131230921;
    public static final int idLowerR0 = 2131231196;
    public static final int idLowerR1 = 2131232603;
    public static final int idLowerS = 2131230922;
    public static final int idLowerS0 = 2131231197;
    public static final int idLowerS1 = 2131232604;
    public static final int idLowerT = 2131230924;
    public static final int idLowerT0 = 2131232121;
    public static final int idLowerT1 = 2131232605;
    public static final int idLowerU = 2131230925;
    public static final int idLowerU0 = 2131232122;
    public static final int idLowerU1 = 2131232610;
    public static final int idLowerV = 2131230926;
    public static final int idLowerV0 = 2131232126;
    public static final int idLowerV1 = 2131232612;
    public static final int idLowerW = 2131230927;
    public static final int idLowerW0 = 2131232129;
    public static final int idLowerW1 = 2131232613;
    public static final int idLowerX = 2131230928;
    public static final int idLowerX0 = 2131232130;
    public static final int idLowerX1 = 2131232614;
    public static final int idLowerY = 2131230930;
    public static final int idLowerY0 = 2131232131;
    public static final int idLowerY1 = 2131232617;
    public static final int idLowerZ = 2131230931;
    public static final int idLowerZ0 = 2131232132;
    public static final int idLowerZ1 = 2131232618;
    /**
     * The plain series keeps ascending across the case change: idLowerZ is 2131230931 and idUpperA
     * is 2131230932.
     */
    public static final int idUpperA = 2131230932;
    public static final int idUpperA0 = 2131232133;
    public static final int idUpperA1 = 2131232619;
    public static final int idUpperB = 2131230933;
    public static final int idUpperB0 = 2131232134;
    public static final int idUpperB1 = 2131232620;
    public static final int idUpperC = 2131230934;
    public static final int idUpperC0 = 2131232140;
    public static final int idUpperC1 = 2131232621;
    public static final int idUpperD = 2131230937;
    public static final int idUpperD0 = 2131232149;
    public static final int idUpperD1 = 2131232625;
    public static final int idUpperE = 2131230964;
    public static final int idUpperE0 = 2131232158;
    public static final int idUpperE1 = 2131232626;
    public static final int idUpperF = 2131230988;
    public static final int idUpperF0 = 2131232159;
    public static final int idUpperF1 = 2131232629;
    public static final int idUpperG = 2131230998;
    public static final int idUpperG0 = 2131232160;
    public static final int idUpperG1 = 2131232630;
    public static final int idUpperH = 2131231022;
    public static final int idUpperH0 = 2131232219;
    public static final int idUpperH1 = 2131232631;
    public static final int idUpperI = 2131231023;
    public static final int idUpperI0 = 2131232277;
    public static final int idUpperI1 = 2131232632;
    public static final int idUpperJ = 2131231061;
    public static final int idUpperJ0 = 2131232291;
    public static final int idUpperJ1 = 2131232633;
    public static final int idUpperK = 2131231073;
    public static final int idUpperK0 = 2131232301;
    public static final int idUpperK1 = 2131232634;
    public static final int idUpperL = 2131231075;
    public static final int idUpperL0 = 2131232305;
    public static final int idUpperL1 = 2131232635;
    public static final int idUpperM = 2131231078;
    public static final int idUpperM0 = 2131232367;
    public static final int idUpperM1 = 2131232712;
    public static final int idUpperN = 2131231079;
    /**
     * From idUpperN on, each name has only the plain and 0 forms; no 1 form is declared.
     */
    public static final int idUpperN0 = 2131232368;
    public static final int idUpperO = 2131231080;
    public static final int idUpperO0 = 2131232371;
    public static final int idUpperP = 2131231081;
    public static final int idUpperP0 = 2131232372;
    public static final int idUpperQ = 2131231096;
    public static final int idUpperQ0 = 2131232373;
    public static final int idUpperR = 2131231121;
    public static final int idUpperR0 = 2131232374;
    public static final int idUpperS = 2131231132;
    public static final int idUpperS0 = 2131232375;
    public static final int idUpperT = 2131231133;
    public static final int idUpperT0 = 2131232376;
    public static final int idUpperU = 2131231134;
    public static final int idUpperU0 = 2131232377;
    public static final int idUpperV = 2131231135;
    public static final int idUpperV0 = 2131232378;
    public static final int idUpperW = 2131231136;
    public static final int idUpperW0 = 2131232379;
    public static final int idUpperX = 2131231137;
    public static final int idUpperX0 = 2131232380;
    public static final int idUpperY = 2131231143;
    public static final int idUpperY0 = 2131232387;
    public static final int idUpperZ = 2131231151;
    public static final int idUpperZ0 = 2131232388;
}
