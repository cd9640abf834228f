/*
 * Logs into a report server and opens the first favourite entry by chaining three asynchronous
 * loads through callbacks: login, then the report tree, then the favourites list. Each step starts
 * only inside the previous step's success callback. Every loadFail is empty, so a failure at any
 * stage ends the chain without any message. The title font is set first so it applies to the views
 * opened later.
 */
package com.fr.android.test;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;

import com.fr.android.activity.IFIntegrationUtils;
import com.fr.android.activity.IFOEMUtils;
import com.fr.android.base.IFEntryNode;
import com.fr.android.ui.Callback;

import java.util.List;

import org.json.JSONObject;

public class TestLoadMenuRoot extends Activity{
    public static String serverUrl = "http://reports.example:8889/app/ReportServer";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Red title text at size 15 in bold; if the SimSun family is missing on the device,
        // Typeface.create falls back to the default family.
        IFOEMUtils.setTitleFont(Color.RED,15, Typeface.create("SimSun",Typeface.BOLD)); //字体加粗
        IFIntegrationUtils.logInto(this,serverUrl,"demo","demo",new Callback<JSONObject>(){
            @Override
            public void load(JSONObject msg) {
                // The login result msg is not read; the tree load only needs login to have
                // finished.
                IFIntegrationUtils.loadReportTree(TestLoadMenuRoot.this,new Callback<List<IFEntryNode>>(){
                    @Override
                    public void load(List<IFEntryNode> loadtpls) {
                        // loadtpls is not read; favourites are requested only after the tree has
                        // loaded.
                        IFIntegrationUtils.loadFavorites(new Callback<List<IFEntryNode>>(){
                            @Override
                            public void load(List<IFEntryNode> fDatas) {
                                // A null or empty favourites list opens nothing; otherwise only
                                // the first entry is shown.
                                if(fDatas != null && !fDatas.isEmpty()) {
                                    IFIntegrationUtils.loadEntryView(TestLoadMenuRoot.this,fDatas.get(0));
                                }
                            }

                            @Override
                            public void loadFail() {
                            }
                        });
                    }

                    @Override
                    public void loadFail() {
                    }
                });
            }

            @Override
            public void loadFail() {
            }
        });
    }
}
