/*
 * Maps stored integer codes to animation types; parse falls back to DEFAULT for any unknown code.
 */
package com.fr.android.chart;

/**
 * 动画类型
 */
public enum IFAnimationType {
    NONE(0),
    DEFAULT(1),
    CHOSEN(2),
    CHOSEN_STACK(3),
    RANDOM(4);

    private int type;

    IFAnimationType(int type) {
        this.type = type;
    }

    /**
     * Filled on the first parse call so values() is not copied on each lookup.
     */
    private static IFAnimationType[] arrayOfValues;

    public static IFAnimationType parse(int type){
        if(arrayOfValues == null){
            arrayOfValues = IFAnimationType.values();
        }
        for(IFAnimationType actionModel : arrayOfValues){
            if(actionModel.type == type){
                return actionModel;
            }
        }
        // An unmatched code such as 7 gives DEFAULT, not NONE.
        return DEFAULT;
    }
}
