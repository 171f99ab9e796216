/*
 * Groups the clip and playlist managers into three command chains: one applied to each base clip,
 * one applied to a whole playlist before rendering, and one that renders the playlist. Each
 * private inner class adapts one manager method to the Command interface and reads the manager
 * field of its enclosing instance when it runs. Several managers appear in more than one chain, so
 * any state they keep between processing and rendering is shared only when both phases run on the
 * same ProcessManager instance.
 */
package com.calbeto.pdk.renderer.processes;

import com.calbeto.pdk.renderer.processes.chain.Command;
import com.calbeto.pdk.renderer.processes.chain.CommandChain;
import com.calbeto.pdk.renderer.processes.managers.AdManager;
import com.calbeto.pdk.renderer.processes.managers.ClipManager;
import com.calbeto.pdk.renderer.processes.managers.FailoverManager;
import com.calbeto.pdk.renderer.processes.managers.ImageManager;
import com.calbeto.pdk.renderer.processes.managers.JumpManager;
import com.calbeto.pdk.renderer.processes.managers.NetConnectionManager;
import com.calbeto.pdk.renderer.processes.managers.PlaylistRenderer;
import com.calbeto.pdk.renderer.processes.managers.SubtitlesBaseClipParser;
import com.calbeto.pdk.renderer.processes.managers.TrackingManager;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

import javax.inject.Inject;

public class ProcessManager {


    /**
     * This field is injected after the constructor has built the chains. The commands read it only
     * when executed, so this works under injection, but an instance made with new leaves it null
     * and the clip chain fails on its first command.
     */
    @Inject
    private ClipManager clipManager;

    /**
     * There is one chain per phase. Each command takes and returns the same type, so a command may
     * hand back a different object than it received.
     */
    private CommandChain<BaseClip> processBaseClipCommandChain = new CommandChain<BaseClip>();
    private CommandChain<Playlist> processPlaylistCommandChain = new CommandChain<Playlist>();
    private CommandChain<Playlist> renderPlaylistCommandChain = new CommandChain<Playlist>();

    /**
     * These managers are created directly for each instance rather than injected, so each
     * ProcessManager has its own. adManager, failoverManager and jumpManager serve both the clip
     * and render chains, and imageManager serves the clip and playlist chains.
     */
    private AdManager adManager = new AdManager();
    private FailoverManager failoverManager = new FailoverManager();
    private ImageManager imageManager = new ImageManager();
    private JumpManager jumpManager = new JumpManager();
    private NetConnectionManager netConnectionManager = new NetConnectionManager();
    private SubtitlesBaseClipParser subtitlesManager= new SubtitlesBaseClipParser();
    private TrackingManager trackingManager= new TrackingManager();
    private PlaylistRenderer playlistRenderer = new PlaylistRenderer();


    /**
     * Commands are registered with each chain in the order written here: the clip manager comes
     * first in the clip and playlist chains, and the playlist renderer comes first in the render
     * chain.
     */
    public ProcessManager() {

        processBaseClipCommandChain.insertCommand(new ClipManagerProcessClip());
        processBaseClipCommandChain.insertCommand(new AdManagerProcessClip());
        processBaseClipCommandChain.insertCommand(new FailoverManagerProcessClip());
        processBaseClipCommandChain.insertCommand(new JumpManagerProcessClip());
        processBaseClipCommandChain.insertCommand(new NetConnectionManagerProcessClip());
        processBaseClipCommandChain.insertCommand(new SubtitlesManagerProcessClip());
        processBaseClipCommandChain.insertCommand(new TrackingManagerProcessClip());
        processBaseClipCommandChain.insertCommand(new ImageManagerProcessClip());


        processPlaylistCommandChain.insertCommand(new ClipManagerProcessPlaylist());
	    processPlaylistCommandChain.insertCommand(new ImageManagerProcessPlaylist());

        renderPlaylistCommandChain.insertCommand(new PlaylistRendererRenderPlaylist());
        renderPlaylistCommandChain.insertCommand(new AdManagerRenderPlaylist());
        renderPlaylistCommandChain.insertCommand(new FailoverManagerRenderPlaylist());
        renderPlaylistCommandChain.insertCommand(new JumpManagerRenderPlaylist());


    }


    /**
     * Returns whatever the clip chain yields, which the caller stores in place of the input, as
     * PostProcessor does.
     */
    public BaseClip processClip(BaseClip baseClip){
        return processBaseClipCommandChain.executeSynchronous(baseClip);
    }

    public Playlist processPlayList(Playlist playlist){
        return processPlaylistCommandChain.executeSynchronous(playlist);
    }

    /**
     * PostProcessor calls this after processPlayList and after clip processing. The render chain
     * starts with PlaylistRenderer, followed by ad, failover and jump handling.
     */
    public Playlist renderPlayList(Playlist playlist){
        return renderPlaylistCommandChain.executeSynchronous(playlist);
    }


    /**
     * Non-static so that it can reach adManager on the enclosing instance; the other adapters
     * below follow the same pattern, each forwarding to one manager method.
     */
    private class AdManagerProcessClip implements Command<BaseClip>{
        @Override
        public BaseClip execute(BaseClip object) {
            return adManager.processBaseClip(object);
        }
    }

    private class ClipManagerProcessClip implements Command<BaseClip>{
        @Override
        public BaseClip execute(BaseClip object) {
            return  clipManager.processBaseClip(object);
        }
    }

    private class ClipManagerProcessPlaylist implements Command<Playlist>{
        @Override
        public Playlist execute(Playlist object) {
            return clipManager.processPlayList(object);
        }
    }

    private class FailoverManagerProcessClip implements Command<BaseClip>{
        @Override
        public BaseClip execute(BaseClip object) {
            return failoverManager.processBaseClip(object);
        }
    }

    private class ImageManagerProcessClip implements Command<BaseClip>{
        @Override
        public BaseClip execute(BaseClip object) {
            return imageManager.processBaseClip(object);
        }
    }

    private class ImageManagerProcessPlaylist implements Command<Playlist>{
        @Override
        public Playlist execute(Playlist object) {
            return imageManager.processPlaylist(object);
        }
    }

    private class JumpManagerProcessClip implements Command<BaseClip>{
        @Override
        public BaseClip execute(BaseClip object) {
            return jumpManager.processBaseClip(object);
        }
    }

    private class NetConnectionManagerProcessClip implements Command<BaseClip>{
        @Override
        public BaseClip execute(BaseClip object) {
            return netConnectionManager.processBaseClip(object);
        }
    }

    private class SubtitlesManagerProcessClip implements Command<BaseClip>{
        @Override
        public BaseClip execute(BaseClip object) {
            return subtitlesManager.processBaseClip(object);
        }
    }

    private class TrackingManagerProcessClip implements Command<BaseClip>{
        @Override
        public BaseClip execute(BaseClip object) {
            return trackingManager.processBaseClip(object);
        }
    }

    private class AdManagerRenderPlaylist implements Command<Playlist>{
        @Override
        public Playlist execute(Playlist object) {
            return adManager.renderPlaylist(object);
        }
    }

    private class FailoverManagerRenderPlaylist implements Command<Playlist>{
        @Override
        public Playlist execute(Playlist object) {
            return failoverManager.renderPlaylist(object);
        }
    }

    private class JumpManagerRenderPlaylist implements Command<Playlist>{
        @Override
        public Playlist execute(Playlist object) {
            return jumpManager.renderPlaylist(object);
        }
    }

    private class PlaylistRendererRenderPlaylist implements Command<Playlist>{
        @Override
        public Playlist execute(Playlist object) {
            return playlistRenderer.renderPlaylist(object);
        }
    }
}
