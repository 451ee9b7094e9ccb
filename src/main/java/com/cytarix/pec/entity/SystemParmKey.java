/*
 * Groups String codes for system parameters into series, extent, dependency, spot-supervision,
 * drink, food and point-finding sets. Nothing is computed here; callers compare stored strings
 * against these constants.
 */
package com.cytarix.pec.entity;

/**
 * System_Parameters系统参数键
 */
public class SystemParmKey {
    /*************************系列KEY***********************************/
    public static final String VALUE_SERIES_DRINK = "1";
    /**
     * Codes repeat across groups. "1" is also VALUE_EXTENT_BIG, VALUE_DEPEND_YES and
     * FLAG_SPOT_SUPERVISE, and "2" is also VALUE_EXTENT_MIDDLE, so compare a value only against
     * constants of its own group.
     */
    public static final String VALUE_SERIES_FOOD = "2";

    /***************************范围KEY******************************/
    public static final String VALUE_EXTENT_BIG = "1";
    public static final String VALUE_EXTENT_MIDDLE = "2";
    public static final String VALUE_EXTENT_SMALL = "3";
    /*************************是否依赖KEY******************************/
    public static final String VALUE_DEPEND_YES = "1";
    public static final String VALUE_DEPEND_NO = "0";

    public static final String FLAG_SPOT_SUPERVISE = "1";
    public static final String FLAG_SPOT_NOT_SUPERVISE = "0";
    /*******************************DRINK*******************************/
    public static final String DRINK_PEC_SELL = "121";
    /**
     * As compile-time constants these are inlined into calling classes, so a changed value takes
     * effect there only after those classes are recompiled.
     */
    public static final String DRINK_SHELF = "150";
    public static final String DRINK_SELL = "152";
    public static final String DRINK_LEVEL = "127";
    /*******************************FOOD********************************/
    public static final String FRIDGE_OWN = "125";
    public static final String FOOD_SHELF = "122";
    public static final String FOOD_PEC_SELL = "123";
    public static final String FOOD_SELL = "151";
    public static final String FOOD_LEVEL = "126";
    /*****************************POINT_FIND**************************/
    public static final String KEY_BEHAVE_TYPE_DRINK = "160";
    public static final String KEY_BEHAVE_TYPE_FOOD = "161";
    public static final String KEY_BEHAVE_POINT_DRINK = "162";
    public static final String KEY_BEHAVE_POINT_FOOD = "163";
    public static final String KEY_BEHAVE_AREA_DRINK = "164";
    public static final String KEY_BEHAVE_AREA_FOOD = "165";
}
