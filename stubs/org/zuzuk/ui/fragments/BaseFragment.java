// Stand-in for the org.zuzuk helper library (not served by any registry), written from this project's calls.
package org.zuzuk.ui.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;

import org.zuzuk.events.BroadcastEvents;
import org.zuzuk.events.EventAnnotation;
import org.zuzuk.ui.activities.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment with a title for the action bar, a start notice passed up to its parents and the
 * activity, Back handling, a main-thread handler cleared with its view, and the broadcasts named
 * by its BroadcastEvents annotation delivered to onEvent.
 */
public class BaseFragment extends Fragment
{
  private Handler postHandler;
  private final List<EventReceiver> createdReceivers = new ArrayList<>();
  private final List<EventReceiver> resumedReceivers = new ArrayList<>();

  public CharSequence getTitle()
  {
    return null;
  }

  /**
   * The default action bar: no custom view, the title of getTitle().
   */
  public void configureActionBar()
  {
    BaseActivity activity = getBaseActivity();
    ActionBar actionBar = activity != null ? activity.getSupportActionBar() : null;
    if (actionBar != null) {
      actionBar.setDisplayShowCustomEnabled(false);
      actionBar.setDisplayShowTitleEnabled(true);
      actionBar.setTitle(getTitle());
    }
  }

  /**
   * Passes the notice of a started fragment to the parent fragment, or to the activity when there
   * is no parent.
   */
  public void onFragmentStarted(BaseFragment fragment)
  {
    Fragment parent = getParentFragment();
    if (parent instanceof BaseFragment) {
      ((BaseFragment) parent).onFragmentStarted(fragment);
    }
    else if (parent == null && getBaseActivity() != null) {
      getBaseActivity().onFragmentStarted(fragment);
    }
  }

  public BaseActivity getBaseActivity()
  {
    Activity activity = getActivity();
    return activity instanceof BaseActivity ? (BaseActivity) activity : null;
  }

  public View findViewById(int id)
  {
    View view = getView();
    return view != null ? view.findViewById(id) : null;
  }

  /**
   * The first view of the type in the tree under root (root included), depth first.
   */
  public <T extends View> T findViewByType(Class<T> type, View root)
  {
    if (root == null) {
      return null;
    }
    if (type.isInstance(root)) {
      return type.cast(root);
    }
    if (root instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) root;
      for (int i = 0; i < group.getChildCount(); i++) {
        T found = findViewByType(type, group.getChildAt(i));
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /**
   * A main-thread handler; what is posted on it is dropped when the fragment stops or loses its view.
   */
  public Handler getPostHandler()
  {
    if (postHandler == null) {
      postHandler = new Handler(Looper.getMainLooper());
    }
    return postHandler;
  }

  /**
   * Back pressed while this fragment is shown; true when handled here.
   */
  public boolean onBackPressed()
  {
    return false;
  }

  /**
   * A broadcast named by the BroadcastEvents annotation, on the main thread.
   */
  public void onEvent(Context context, String action, Intent intent)
  {
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    registerEvents(false, createdReceivers);
  }

  @Override
  public void onStart()
  {
    super.onStart();
    onFragmentStarted(this);
  }

  @Override
  public void onResume()
  {
    super.onResume();
    registerEvents(true, resumedReceivers);
  }

  @Override
  public void onPause()
  {
    unregisterEvents(resumedReceivers);
    super.onPause();
  }

  @Override
  public void onStop()
  {
    clearPostHandler();
    super.onStop();
  }

  @Override
  public void onDestroyView()
  {
    clearPostHandler();
    super.onDestroyView();
  }

  @Override
  public void onDestroy()
  {
    unregisterEvents(createdReceivers);
    super.onDestroy();
  }

  private void clearPostHandler()
  {
    if (postHandler != null) {
      postHandler.removeCallbacksAndMessages(null);
    }
  }

  private void registerEvents(boolean isOnlyWhileResumed, List<EventReceiver> receivers)
  {
    BroadcastEvents events = getClass().getAnnotation(BroadcastEvents.class);
    if (events == null) {
      return;
    }
    Context context = getContext().getApplicationContext();
    for (EventAnnotation event : events.value()) {
      if (event.isOnlyWhileResumed() != isOnlyWhileResumed) {
        continue;
      }
      EventReceiver receiver = new EventReceiver(context, event.isLocal());
      IntentFilter filter = new IntentFilter(event.value());
      if (event.isLocal()) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
      }
      else if (Build.VERSION.SDK_INT >= 33) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
      }
      else {
        context.registerReceiver(receiver, filter);
      }
      receivers.add(receiver);
    }
  }

  private void unregisterEvents(List<EventReceiver> receivers)
  {
    for (EventReceiver receiver : receivers) {
      if (receiver.isLocal) {
        LocalBroadcastManager.getInstance(receiver.context).unregisterReceiver(receiver);
      }
      else {
        receiver.context.unregisterReceiver(receiver);
      }
    }
    receivers.clear();
  }

  private class EventReceiver extends BroadcastReceiver
  {
    private final Context context;
    private final boolean isLocal;

    EventReceiver(Context context, boolean isLocal)
    {
      this.context = context;
      this.isLocal = isLocal;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
      onEvent(context, intent.getAction(), intent);
    }
  }
}
