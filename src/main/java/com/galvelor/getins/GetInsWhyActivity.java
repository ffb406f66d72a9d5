/*
 * Information screen showing a bundled HTML page, whose asset URL is handed to
 * InformationActivity.
 */
package com.galvelor.getins;

import com.galvelor.general.InformationActivity;

public class GetInsWhyActivity extends InformationActivity {

  public static final String URL ="file:///android_asset/info/whyins.html";

  public GetInsWhyActivity() {
    super(URL);
  }
}
