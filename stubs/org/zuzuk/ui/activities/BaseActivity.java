// Stand-in for the org.zuzuk helper library (not served by any registry), written from this project's calls.
package org.zuzuk.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import org.zuzuk.ui.fragments.BaseFragment;

/**
 * An activity showing one fragment at a time in its container, with a back stack: a first
 * (root) fragment and fragments pushed over it.
 */
public abstract class BaseActivity extends AppCompatActivity
{
  /**
   * The id of the view holding the fragments; the whole content by default.
   */
  protected int getFragmentContainerId()
  {
    return android.R.id.content;
  }

  /**
   * Shows the fragment over the current one; Back returns to the current one.
   */
  public void pushFragment(Class<? extends Fragment> fragmentClass)
  {
    pushFragment(fragmentClass, null);
  }

  public void pushFragment(Class<? extends Fragment> fragmentClass, Bundle args)
  {
    getSupportFragmentManager().beginTransaction()
        .replace(getFragmentContainerId(), Fragment.instantiate(this, fragmentClass.getName(), args))
        .addToBackStack(null)
        .commit();
  }

  /**
   * Shows the fragment right above the first fragment, dropping the fragments pushed since.
   */
  public void setFragment(Class<? extends Fragment> fragmentClass)
  {
    setFragment(fragmentClass, null);
  }

  public void setFragment(Class<? extends Fragment> fragmentClass, Bundle args)
  {
    getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    pushFragment(fragmentClass, args);
  }

  /**
   * Makes the fragment the first one: the back stack is cleared and Back from it leaves.
   */
  public void setFirstFragment(Class<? extends Fragment> fragmentClass)
  {
    FragmentManager fragmentManager = getSupportFragmentManager();
    fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    fragmentManager.beginTransaction()
        .replace(getFragmentContainerId(), Fragment.instantiate(this, fragmentClass.getName(), null))
        .commit();
  }

  /**
   * Called when a fragment (or a child fragment its parents pass on) has started.
   */
  public void onFragmentStarted(BaseFragment fragment)
  {
    fragment.configureActionBar();
  }

  /**
   * The shown fragment handles Back first; if it does not, the back stack is popped or the
   * activity finishes.
   */
  @Override
  public void onBackPressed()
  {
    Fragment current = getSupportFragmentManager().findFragmentById(getFragmentContainerId());
    if (current instanceof BaseFragment && ((BaseFragment) current).onBackPressed()) {
      return;
    }
    super.onBackPressed();
  }

  public void hideSoftInput()
  {
    View focused = getCurrentFocus();
    View view = focused != null ? focused : getWindow().getDecorView();
    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    if (inputMethodManager != null) {
      inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }
}
