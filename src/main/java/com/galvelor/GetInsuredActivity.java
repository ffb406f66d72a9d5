/*
 * A two-item menu screen: the constructor gives TwoMenuItemActivity each item's icon, label
 * resource, target activity and a text string.
 */
package com.galvelor;

import com.galvelor.general.TwoMenuItemActivity;
import com.galvelor.getins.GetInsFindAgentActivity;
import com.galvelor.getins.GetInsWhyActivity;

public class GetInsuredActivity extends TwoMenuItemActivity
{
    public GetInsuredActivity() {
        super(R.drawable.getinsured_whyyouneedinsurance_icon, R.string.getins_why, GetInsWhyActivity.class, "why you need flood insurance",
                R.drawable.getinsured_findanagent_icon, R.string.getins_findagent, GetInsFindAgentActivity.class, "find an agent");
    }
}
