/*
 * Declares integer codes written in hexadecimal, each name carrying the same value in decimal; for
 * example, CODE_12291 = 0x3003 = 3 * 4096 + 3. The codes fall into families by their leading hex
 * digits: 0x1, 0x2, 0x3, 0x4, 0x5, 0x7, 0x8 and 0x9 use four hex digits, while 0x600 and 0x100 use
 * five. Checked one by one, no two constants share a value, so each code identifies a single
 * constant.
 */
package com.aldano.gamefy.constants;

public class ConfigCodes {

    /**
     * The low two hex digits run from 03 to 09, then continue at 10, skipping the digits A to F,
     * so 0x3009 (12297) is followed by 0x3010 (12304), a decimal gap of 7.
     */
    public static final int CODE_12291 = 0x3003;
    public static final int CODE_12292 = 0x3004;
    public static final int CODE_12293 = 0x3005;
    public static final int CODE_12294 = 0x3006;
    public static final int CODE_12295 = 0x3007;
    public static final int CODE_12296 = 0x3008;
    public static final int CODE_12297 = 0x3009;
    /**
     * 0x3010 = 12288 + 16 = 12304; when adding a code, take the next hex value, not the next
     * decimal name.
     */
    public static final int CODE_12304 = 0x3010;
    public static final int CODE_12305 = 0x3011;
    public static final int CODE_12306 = 0x3012;
    public static final int CODE_12307 = 0x3013;
    public static final int CODE_12308 = 0x3014;
    public static final int CODE_12309 = 0x3015;
    public static final int CODE_12310 = 0x3016;
    public static final int CODE_12311 = 0x3017;
    public static final int CODE_12312 = 0x3018;
    public static final int CODE_12313 = 0x3019;
    /**
     * 0x3020 = 12288 + 32 = 12320; this run ends at 0x3028, and further 0x3 values are declared
     * lower down.
     */
    public static final int CODE_12320 = 0x3020;
    public static final int CODE_12321 = 0x3021;
    public static final int CODE_12322 = 0x3022;
    public static final int CODE_12323 = 0x3023;
    public static final int CODE_12324 = 0x3024;
    public static final int CODE_12325 = 0x3025;
    public static final int CODE_12326 = 0x3026;
    public static final int CODE_12327 = 0x3027;
    public static final int CODE_12328 = 0x3028;

    /**
     * The 0x1 family starts at 0x1001 = 4096 + 1 = 4097 and runs to 0x1008.
     */
    public static final int CODE_4097 = 0x1001;
    public static final int CODE_4098 = 0x1002;
    public static final int CODE_4099 = 0x1003;
    public static final int CODE_4100 = 0x1004;
    public static final int CODE_4101 = 0x1005;
    public static final int CODE_4102 = 0x1006;
    public static final int CODE_4103 = 0x1007;
    public static final int CODE_4104 = 0x1008;

    /**
     * Skips 0x1009 to 0x100F; 0x1010 = 4096 + 16 = 4112.
     */
    public static final int CODE_4112 = 0x1010;
    public static final int CODE_4113 = 0x1011;
    public static final int CODE_4114 = 0x1012;
    public static final int CODE_4115 = 0x1013;
    public static final int CODE_4116 = 0x1014;
    public static final int CODE_4117 = 0x1015;
    public static final int CODE_4118 = 0x1016;

    /**
     * The 0x2 family runs from 0x2001 = 8193 to 0x2009 = 8201 with no gap.
     */
    public static final int CODE_8193 = 0x2001;
    public static final int CODE_8194 = 0x2002;
    public static final int CODE_8195 = 0x2003;
    public static final int CODE_8196 = 0x2004;
    public static final int CODE_8197 = 0x2005;
    public static final int CODE_8198 = 0x2006;
    public static final int CODE_8199 = 0x2007;
    public static final int CODE_8200 = 0x2008;
    public static final int CODE_8201 = 0x2009;

    /**
     * More 0x3 codes, kept apart from the block above: 0x3001 and 0x3002 come just before 0x3003,
     * and 0x3029 (12329) and 0x3030 (12336) follow 0x3028.
     */
    public static final int CODE_12289 = 0x3001;
    public static final int CODE_12290 = 0x3002;
    public static final int CODE_12329 = 0x3029;
    public static final int CODE_12336 = 0x3030;

    /**
     * 0x4001 = 4 * 4096 + 1 = 16385.
     */
    public static final int CODE_16385 = 0x4001;
    public static final int CODE_16386 = 0x4002;

    /**
     * 0x5001 = 5 * 4096 + 1 = 20481.
     */
    public static final int CODE_20481 = 0x5001;
    public static final int CODE_20482 = 0x5002;

    /**
     * Five hex digits: 0x60000 = 6 * 65536 = 393216. The second-lowest digit steps from 0 to 6,
     * each step with its own run; for example, 0x60010 = 393232 and 0x60020 = 393248.
     */
    public static final int CODE_393216 = 0x60000;
    public static final int CODE_393217 = 0x60001;
    public static final int CODE_393218 = 0x60002;
    public static final int CODE_393219 = 0x60003;
    public static final int CODE_393232 = 0x60010;
    public static final int CODE_393233 = 0x60011;
    public static final int CODE_393234 = 0x60012;
    public static final int CODE_393235 = 0x60013;
    public static final int CODE_393236 = 0x60014;
    public static final int CODE_393248 = 0x60020;
    public static final int CODE_393249 = 0x60021;
    public static final int CODE_393250 = 0x60022;
    public static final int CODE_393264 = 0x60030;
    public static final int CODE_393265 = 0x60031;
    public static final int CODE_393266 = 0x60032;
    public static final int CODE_393267 = 0x60033;
    public static final int CODE_393280 = 0x60040;
    public static final int CODE_393281 = 0x60041;
    /**
     * 0x60050 = 393296; this run is the longest, from 0x60050 to 0x60059 and then 0x60060 to
     * 0x60064.
     */
    public static final int CODE_393296 = 0x60050;
    public static final int CODE_393297 = 0x60051;
    public static final int CODE_393298 = 0x60052;
    public static final int CODE_393299 = 0x60053;
    public static final int CODE_393300 = 0x60054;
    public static final int CODE_393301 = 0x60055;
    public static final int CODE_393302 = 0x60056;
    public static final int CODE_393303 = 0x60057;
    public static final int CODE_393304 = 0x60058;
    public static final int CODE_393305 = 0x60059;
    public static final int CODE_393312 = 0x60060;
    public static final int CODE_393313 = 0x60061;
    public static final int CODE_393314 = 0x60062;
    public static final int CODE_393315 = 0x60063;
    public static final int CODE_393316 = 0x60064;

    /**
     * The 0x7 family starts at 0x7001 = 28673 and, like the 0x3 block, jumps from 0x7009 to 0x7010
     * = 28688.
     */
    public static final int CODE_28673 = 0x7001;
    public static final int CODE_28674 = 0x7002;
    public static final int CODE_28675 = 0x7003;
    public static final int CODE_28676 = 0x7004;
    public static final int CODE_28677 = 0x7005;
    public static final int CODE_28678 = 0x7006;
    public static final int CODE_28679 = 0x7007;
    public static final int CODE_28680 = 0x7008;
    public static final int CODE_28681 = 0x7009;
    public static final int CODE_28688 = 0x7010;
    public static final int CODE_28689 = 0x7011;
    public static final int CODE_28690 = 0x7012;
    public static final int CODE_28691 = 0x7013;
    public static final int CODE_28692 = 0x7014;
    public static final int CODE_28693 = 0x7015;
    public static final int CODE_28694 = 0x7016;
    public static final int CODE_28695 = 0x7017;
    public static final int CODE_28696 = 0x7018;
    public static final int CODE_28697 = 0x7019;
    public static final int CODE_28704 = 0x7020;
    public static final int CODE_28705 = 0x7021;
    public static final int CODE_28706 = 0x7022;

    /**
     * Starts at 0x9000 = 36864 itself rather than at a value ending in 1 like most other families.
     */
    public static final int CODE_36864 = 0x9000;
    public static final int CODE_36865 = 0x9001;
    public static final int CODE_36866 = 0x9002;
    public static final int CODE_36867 = 0x9003;
    public static final int CODE_36868 = 0x9004;
    public static final int CODE_36869 = 0x9005;
    public static final int CODE_36870 = 0x9006;
    public static final int CODE_36871 = 0x9007;
    public static final int CODE_36872 = 0x9008;
    public static final int CODE_36873 = 0x9009;
    public static final int CODE_36880 = 0x9010;
    public static final int CODE_36881 = 0x9011;
    public static final int CODE_36882 = 0x9012;
    public static final int CODE_36883 = 0x9013;
    public static final int CODE_36884 = 0x9014;
    public static final int CODE_36885 = 0x9015;
    public static final int CODE_36886 = 0x9016;
    public static final int CODE_36887 = 0x9017;
    public static final int CODE_36888 = 0x9018;
    public static final int CODE_36889 = 0x9019;
    public static final int CODE_36896 = 0x9020;
    public static final int CODE_36897 = 0x9021;
    public static final int CODE_36898 = 0x9022;

    /**
     * Listed out of value order: 0x8005, 0x8006 and 0x8009 appear after 0x8010 (32784) and 0x8011,
     * so check values rather than position when looking for a free code.
     */
    public static final int CODE_32769 = 0x8001;
    public static final int CODE_32770 = 0x8002;
    public static final int CODE_32771 = 0x8003;
    public static final int CODE_32772 = 0x8004;
    public static final int CODE_32775 = 0x8007;
    public static final int CODE_32776 = 0x8008;
    public static final int CODE_32784 = 0x8010;
    public static final int CODE_32785 = 0x8011;
    public static final int CODE_32773 = 0x8005;
    public static final int CODE_32774 = 0x8006;
    public static final int CODE_32777 = 0x8009;

    /**
     * Five hex digits again: 0x10001 = 65536 + 1 = 65537, which differs from 0x1001 = 4097 despite
     * the similar digits.
     */
    public static final int CODE_65537 = 0x10001;
    public static final int CODE_65538 = 0x10002;
    public static final int CODE_65539 = 0x10003;
    public static final int CODE_65540 = 0x10004;
    public static final int CODE_65541 = 0x10005;
    public static final int CODE_65542 = 0x10006;
    public static final int CODE_65543 = 0x10007;
    public static final int CODE_65544 = 0x10008;
    public static final int CODE_65545 = 0x10009;
    public static final int CODE_65552 = 0x10010;
    public static final int CODE_65553 = 0x10011;
    public static final int CODE_65554 = 0x10012;
    public static final int CODE_65555 = 0x10013;
    public static final int CODE_65556 = 0x10014;
}
