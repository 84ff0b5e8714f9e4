/*
 * Base class for fragments hosted by MainActivity. It keeps a typed reference to the host, a
 * loading flag and a click flag, and makes each subclass define its own back handling.
 */
package com.welrazo.comicpi;

import android.app.Activity;
import android.support.v4.app.Fragment;

public abstract class BaseEventFragment extends Fragment {

  public MainActivity activity;
  protected boolean loading = false;
  public boolean handlingClick = false;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The cast throws ClassCastException if the fragment is attached to any activity other than a
    // MainActivity.
    this.activity = (MainActivity) activity;
  }

  /**
   * Only sets the flag; both loading helpers return false in this base class.
   */
  protected boolean startLoading() {
    loading = true;
    return false;
  }
  
  protected boolean stopLoading() {
	loading = false;
	return false;
  }
  
  protected abstract boolean goBack();
}
