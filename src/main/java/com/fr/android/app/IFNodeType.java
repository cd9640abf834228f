/*
 * Translates integer node codes (0, 1, 2, 3, 4, 7) into the DIR, CPR, CPT, URL, FRM and BI
 * constants, with any other code becoming NULL (-1). makeNodeType gives the constant,
 * makeNodeTypeInt gives a normalized code that also weighs an icon string, and class4Activity
 * gives the activity class that opens a node.
 */
package com.fr.android.app;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.bi.FineBIViewController;
import com.fr.android.form.IFFormActivity;
import com.fr.android.form.IFFormActivityWithPath;
import com.fr.android.report.IFReportActivity;
import com.fr.android.report.IFReportActivityWithPath;
import com.fr.android.report.IFWebViewActivity;

public enum IFNodeType {
	DIR(0),
	CPR(1),
	CPT(2),
	URL(3),
	FRM(4),
	BI(7),
	NULL(-1);

	
	/**
	 * Switch labels must be compile-time constants, so these copies of the constructor codes are
	 * what the static switches match on.
	 */
	private static final int N_DIR = 0;
	private static final int N_CPR = 1;
	private static final int N_CPT = 2;
	private static final int N_URL = 3;
	private static final int N_FRM = 4;
    private static final int N_BI = 7;

	
	private int i;
	
	private IFNodeType(int i) {
		this.i = i;
	}
	
	/**
	 * Overwrites the code of this constant; each constant is one shared instance, so every later
	 * toInt, toString or isSameType on it sees the new code.
	 */
	public void praseType(int i) {
		this.i = i;
	}
	
	public int toInt() {
		return i;
	}
    
    /**
     * Returns null for directories and unrecognized codes; code 3 needs a non-null url.
     */
    public static Class class4Activity(int i, String url){
        Class c;
        switch(i){
            case N_DIR:
                c = null;
                break;
            case N_CPT:
            case N_CPR:
                c = IFReportActivity.class;
                break;
            case N_URL:
                // A URL with .frm opens IFFormActivityWithPath, one with .cpt IFReportActivityWithPath;
                // otherwise one with both op=fr_bi and cmd=bi_init opens FineBIViewController, and
                // anything else opens IFWebViewActivity.
                c = url.contains(".frm") ? IFFormActivityWithPath.class : url.contains(".cpt") ? IFReportActivityWithPath.class
                        : (url.contains("op=fr_bi") && url.contains("cmd=bi_init")) ? FineBIViewController.class : IFWebViewActivity.class;
                break;
            case N_FRM:
                c = IFFormActivity.class;
                break;
            case N_BI:
                c = FineBIViewController.class;
                break;
            default:
                c = null;
        }
        return c;
    }
	
	public static IFNodeType makeNodeType(int i) {
		IFNodeType type;
		
		switch(i) {
		case N_DIR:
			type = DIR;
			break;
		case N_CPR:
			type = CPR;
			break;
		case N_CPT:
			type = CPT;
			break;
		case N_URL:
			type = URL;
			break;
		case N_FRM:
			type = FRM;
			break;
        case N_BI:
            type = BI;
            break;
		default:
			type = NULL;
			break;
		}
		
		return type;
	}
	
	/**
	 * The icon refines the code: 1 stays CPR only with icon cpr and becomes -1 otherwise, and 2
	 * stays CPT only with icon cpt and becomes FRM (4) otherwise, e.g. (2, "frm") returns 4.
	 */
	public static int makeNodeTypeInt(int i, String icon) {
		switch(i){
			case N_DIR:
				i = DIR.toInt();
				break;
			case N_CPR:
				i = IFComparatorUtils.equals(icon, "cpr") ? CPR.toInt() : NULL.toInt();
				break;
			case N_CPT:
				i = IFComparatorUtils.equals(icon, "cpt") ? CPT.toInt() : FRM.toInt();
				break;
			case N_URL:
				i = URL.toInt();
				break;
			case N_FRM:
				i = FRM.toInt();
				break;
            case N_BI:
                i = BI.toInt();
                break;
			default:
				i = NULL.toInt();
				break;
		}
		
		return i;
	}
	
	public boolean isSameType(IFNodeType type){
		return i == type.toInt();
	}
	
	public static boolean isUnknown(int i){
		return i < 0;
	}
	
	public static boolean isUnknown(int i, String icon) {
		return (i == N_CPR && !IFComparatorUtils.equals(icon, "cpr")) || (i < 0);
	}
	
	/**
	 * Names come from the current code, not the constant's declared name, so a code changed by
	 * praseType changes the text too.
	 */
	@Override
	public String toString() {
		
		String str = new String();
		switch(i){ 	
		case 0:
			str = "DIR";
			break;
		case 1:
			str = "CPR";
			break;
		case 2:
			str = "CPT";
			break;
		case 3:
			str = "URL";
			break;
		case 4:
			str = "FRM";
			break;
        case 7:
            str = "BI";
            break;
		default:
			str = "NULL";
			break;
		}
		
		return str;
	}
}
