/*
 * Maps stored integer codes to whether a chart animates; parse falls back to ANIMATE.
 */
package com.fr.android.chart;

public enum IFChartActionModel {
    ANIMATE (0),		
    NOANIMATE (1);	

    private int action;

    IFChartActionModel(int action) {
        this.action = action;
    }

    /**
     * Filled on the first parse call so values() is not copied on each lookup.
     */
    private static IFChartActionModel[] arrayOfValues;

    public static IFChartActionModel parse(int action){
        if(arrayOfValues == null){
            arrayOfValues = IFChartActionModel.values();
        }
        for(IFChartActionModel actionModel : arrayOfValues){
            if(actionModel.action == action){
                return actionModel;
            }
        }
        // An unmatched code such as 5 gives ANIMATE, so unknown input still animates.
        return ANIMATE;
    }
}
