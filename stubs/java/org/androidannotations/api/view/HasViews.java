// Stand-in for androidannotations-api 3.3.2's HasViews, compiled ahead of the served jar's copy.
// That copy declares "View findViewById(int)", which no View or Activity can implement since the
// Android API made findViewById generic (and final in View); this one declares the generic form.
package org.androidannotations.api.view;

import android.view.View;

public interface HasViews {

    <T extends View> T findViewById(int id);

}
