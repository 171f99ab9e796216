/*
 * Builds a video player inside a given Android view group. It creates a Guice injector from the
 * view, an optional video kernel and optional ad implementations, then pulls the presenter, media
 * control, exception listener and event dispatcher out of it. The constructor also collects the
 * lifecycle of each advertiser and of several injected services into one list. The player's own
 * lifecycle destroys that list front to back, so advertisers go first and the player thread goes
 * last. Play and load requests are handed to the player thread's executor. Failures, including
 * ones from advertisers, flow through the shared exception listener to callers registered with
 * addErrorListener as PlayerError values.
 */
package com.calbeto.adk;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.calbeto.adk.lifecycle.HasLifecycle;
import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.di.AdvertiserImplementationsContainer;
import com.calbeto.adk.player.di.CanAttachVideoImplementation;
import com.calbeto.adk.player.di.CustomerEventBusContainer;
import com.calbeto.adk.player.di.PlayerHasMediaPlayerControlProvider;
import com.calbeto.adk.player.di.PlayerPresenterModule;
import com.calbeto.adk.player.di.VideoImplementationContainer;
import com.calbeto.adk.player.event.api.EventDispatcher;
import com.calbeto.adk.player.event.api.HasEventDispatcher;
import com.calbeto.adk.player.event.api.MediaEndEventDispatcher;
import com.calbeto.adk.player.event.api.MediaStartEventDispatcher;
import com.calbeto.adk.player.event.api.ReleaseEventDispatcher;
import com.calbeto.adk.player.thread.api.HasPlayerThread;
import com.calbeto.adk.videokernel.api.VideoImplementation;
import com.calbeto.adk.videokernel.impl.core.VideoImplementationTimer;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.ads.api.AdErrorException;
import com.calbeto.pdk.ads.api.AdvertiserImplementation;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.api.PlayerException;
import com.calbeto.pdk.player.api.MediaPlayingTimer;
import com.calbeto.pdk.player.api.shared.PlayerPresenter;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;
import com.calbeto.pdk.smil.service.api.shared.SMILService;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

public class Player
  implements HasLifecycle, HasEventDispatcher, HasMediaPlayerControl
{
  /**
   * Filled in the constructor in registration order and emptied, front first, by
   * LifecycleDefaultImpl.destroy, so this order decides which component is torn down before which.
   */
  private final List<Lifecycle> lifecycles = new ArrayList();
  private final Lifecycle lifecycle;
  private final PlayerPresenter playerPresenter;
  private final HasMediaPlayerControl mediaPlayerControl;
  private final HasPlayerExceptionListener hasPlayerExceptionListener;
  private final EventDispatcher eventDispatcher;
  private final HasPlayerThread hasPlayerThread;
  
  /**
   * The shorter constructors pass null for the video kernel or the advertiser collection and defer
   * to the four-argument constructor.
   */
  public Player(ViewGroup playerView)
  {
    this(playerView, null, null);
  }
  
  public Player(ViewGroup playerView, Collection<AdvertiserImplementation> advertiserImplementations)
  {
    this(playerView, null, advertiserImplementations);
  }
  
  public Player(ViewGroup playerView, VideoImplementation videoKernel)
  {
    this(playerView, videoKernel, null);
  }
  
  public Player(ViewGroup playerView, VideoImplementation videoKernel, Collection<AdvertiserImplementation> advertiserImplementations)
  {
    // Both dimensions are -1, which Android's layout params read as MATCH_PARENT, so the overlay
    // frame fills the player view; the frame is given to each advertiser as its parent view below,
    // while the injector is built from playerView itself.
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
    FrameLayout frameLayout = new FrameLayout(playerView.getContext());
    playerView.addView(frameLayout, layoutParams);
    Injector injector = Guice.createInjector(new PlayerPresenterModule(playerView, new VideoImplementationContainer(videoKernel), new AdvertiserImplementationsContainer(advertiserImplementations)));
    this.playerPresenter = injector.getInstance(PlayerPresenter.class);
    this.playerPresenter.setUseNativeControls(true);
    PlayerHasMediaPlayerControlProvider mediaPlayerControlProvider = injector.getInstance(PlayerHasMediaPlayerControlProvider.class);
    this.mediaPlayerControl = mediaPlayerControlProvider.get();
    this.hasPlayerExceptionListener = injector.getInstance(HasPlayerExceptionListener.class);
    CustomerEventBusContainer customerEventBusContainer = injector.getInstance(CustomerEventBusContainer.class);
    this.eventDispatcher = customerEventBusContainer.getEventDispatcher();
    // A null collection skips the loop, so only the injected services' lifecycles go into the
    // list; the container above still receives the null.
    if (advertiserImplementations != null)
    {
      for (AdvertiserImplementation advertiserImplementation : advertiserImplementations)
      {
        advertiserImplementation.setParentView(frameLayout);
        // Each ad error is rewrapped as a PlayerException with the ad error as its cause and both
        // codes set to 0, then fired on the shared exception listener, so it reaches the same
        // listeners as other player errors.
        advertiserImplementation.addErrorListener(new ValueChangeHandler<AdErrorException>()
        {
          @Override
          public void onValueChange(ValueChangeEvent<AdErrorException> event)
          {
            if ((Player.this.hasPlayerExceptionListener != null) && (event != null)) {
              Player.this.hasPlayerExceptionListener.fireEvent(new ValueChangeEvent(new PlayerException("AdvertiserImplementation exception", event.getValue(), 0, 0)));
            }
          }
        });
        // Advertiser lifecycles are added before any service lifecycle, so destroy tears them down
        // first.
        this.lifecycles.add(advertiserImplementation.getLifecycle());
      }
    }
    this.lifecycles.add(injector.getInstance(ReleaseEventDispatcher.class).getLifecycle());
    this.lifecycles.add(injector.getInstance(MediaStartEventDispatcher.class).getLifecycle());
    this.lifecycles.add(injector.getInstance(MediaEndEventDispatcher.class).getLifecycle());
    this.lifecycles.add(injector.getInstance(VideoImplementationTimer.class).getLifecycle());
    this.lifecycles.add(injector.getInstance(MediaPlayingTimer.class).getLifecycle());
    this.lifecycles.add(injector.getInstance(VideoImplementation.class).getLifecycle());
    this.lifecycles.add(customerEventBusContainer.getLifecycle());
    this.lifecycles.add(injector.getInstance(SMILService.class).getLifecycle());
    this.hasPlayerThread = injector.getInstance(HasPlayerThread.class);
    // Added last, so the player thread is destroyed only after every other registered lifecycle.
    this.lifecycles.add(this.hasPlayerThread.getPlayerThread().getLifecycle());
    this.lifecycle = new LifecycleDefaultImpl();
    CanAttachVideoImplementation canAttachVideoImplementation = injector.getInstance(CanAttachVideoImplementation.class);
    // Runs only after every lifecycle is registered and every field is set.
    canAttachVideoImplementation.attach();
  }
  
  public Lifecycle getLifecycle()
  {
    return this.lifecycle;
  }
  
  public EventDispatcher asEventDispatcher()
  {
    return this.eventDispatcher;
  }
  
  public void playReleaseUrl(final URI releaseUrl)
  {
    // If the player thread's executor no longer accepts work, the failure is reported through the
    // exception listener, where addErrorListener callers see it, and nothing is queued.
    if ((this.hasPlayerThread.getPlayerThread().asExecutorService().isShutdown()) || (this.hasPlayerThread.getPlayerThread().asExecutorService().isTerminated()))
    {
      this.hasPlayerExceptionListener.fireEvent(new ValueChangeEvent(new PlayerException("failed to play release " + releaseUrl.toString() + " because player thread is shut down", 0, 0)));
      return;
    }
    // The returned Future is not kept, so the call runs on the player thread and any exception
    // from the presenter stays inside that Future instead of reaching this caller.
    this.hasPlayerThread.getPlayerThread().asExecutorService().submit(new Callable()
    {
      public Object call()
        throws Exception
      {
        Player.this.playerPresenter.setReleaseUrl(releaseUrl);
        return null;
      }
    });
  }
  
  public void loadReleaseUrl(final URI releaseUrl)
  {
    if ((this.hasPlayerThread.getPlayerThread().asExecutorService().isShutdown()) || (this.hasPlayerThread.getPlayerThread().asExecutorService().isTerminated()))
    {
      this.hasPlayerExceptionListener.fireEvent(new ValueChangeEvent(new PlayerException("failed to load release " + releaseUrl.toString() + " because player thread is shut down", 0, 0)));
      return;
    }
    this.hasPlayerThread.getPlayerThread().asExecutorService().submit(new Callable()
    {
      public Object call()
        throws Exception
      {
        Player.this.playerPresenter.loadReleaseUrl(releaseUrl);
        return null;
      }
    });
  }
  
  public MediaController.MediaPlayerControl asMediaPlayerControl()
  {
    return this.mediaPlayerControl.asMediaPlayerControl();
  }
  
  /**
   * Each call adds a separate handler that turns every PlayerException into a PlayerError carrying
   * this player, and the returned registration removes only that handler.
   */
  public ListenerRegistration addErrorListener(final ErrorListener listener)
  {
    final Player player = this;
    final HandlerRegistration handlerRegistration = this.hasPlayerExceptionListener.addValueChangeHandler(new ValueChangeHandler<PlayerException>()
    {
      @Override
      public void onValueChange(ValueChangeEvent<PlayerException> event)
      {
        listener.onError(new PlayerError(event.getValue(), player));
      }
    });
    return new ListenerRegistration()
    {
      public void remove()
      {
        handlerRegistration.removeHandler();
      }
    };
  }
  
  private class LifecycleDefaultImpl
    implements Lifecycle
  {
    private LifecycleDefaultImpl() {}
    
    public void destroy()
    {
      // Each entry is removed before it is destroyed, so a second destroy call finds an empty list
      // and does nothing; if one destroy throws, the entries after it stay in the list.
      while (!Player.this.lifecycles.isEmpty())
      {
        Lifecycle lifecycle = (Lifecycle)Player.this.lifecycles.remove(0);
        lifecycle.destroy();
      }
    }
  }
  
  public static abstract interface ErrorListener
  {
    public abstract void onError(PlayerError error);
  }
  
  /**
   * Adds no members to the parent interface; the anonymous instance returned by addErrorListener
   * implements remove.
   */
  public static abstract interface ListenerRegistration
    extends com.calbeto.adk.player.event.api.ListenerRegistration
  {}
}
