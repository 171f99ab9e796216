package com.calbeto.pdk.renderer;

import com.calbeto.pdk.renderer.parsers.IPlaylistParser;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.BaseClipRaw;
import com.calbeto.pdk.smil.api.shared.data.Meta;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

/**
 * Reads a SMIL release document with the platform's DOM parser.
 * <p/>
 * The head's meta tags become the playlist's meta tags ("base" is the meta base, "selectorVersion"
 * the selector version). In the body, seq, par and excl are walked in order and a switch takes its
 * first choice. Each video, audio or ref is a clip: its attributes (prefixes dropped) fill the
 * clip and its raw data; one whose begin is "indefinite" is unscheduled. An img goes to the first
 * clip of its par, else it is unattached. The clips sharing a guid are the chapters of that media
 * when any of them has a clipBegin or clipEnd.
 */
public class PlaylistParserJavaNative implements IPlaylistParser {

    @Override
    public Playlist parse(String xml, String url) {
        Element root;
        try {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml))).getDocumentElement();
        } catch (Exception e) {
            return null;
        }
        if (!"smil".equals(localName(root))) {
            return null;
        }
        Playlist playlist = new Playlist();
        playlist.setReleaseURL(url);
        for (Element section : children(root)) {
            if ("head".equals(localName(section))) {
                readHead(section, playlist);
            }
        }
        for (Element section : children(root)) {
            if ("body".equals(localName(section))) {
                readElements(children(section), false, playlist, new ArrayList<BaseClip>());
            }
        }
        setChapters(playlist.getBaseClips());
        return playlist;
    }

    private void readHead(Element head, Playlist playlist) {
        for (Element element : children(head)) {
            if ("meta".equals(localName(element))) {
                String name = element.getAttribute("name");
                String content = element.getAttribute("content");
                if ("base".equals(name)) {
                    playlist.setMetaBase(content);
                } else if ("selectorVersion".equals(name)) {
                    playlist.selectorVersion = Double.parseDouble(content);
                } else if ("title".equals(name)) {
                    playlist.setTitle(content);
                }
                playlist.addMetaTag(new Meta(name, content));
            }
        }
    }

    /**
     * Reads the elements of a container; parClips collects the clips of the enclosing par.
     */
    private void readElements(List<Element> elements, boolean par, Playlist playlist, List<BaseClip> parClips) {
        List<Map<String, String>> images = new ArrayList<Map<String, String>>();
        for (Element element : elements) {
            String name = localName(element);
            if ("video".equals(name) || "audio".equals(name) || "ref".equals(name)) {
                BaseClip baseClip = readClip(element, playlist);
                if ("indefinite".equals(element.getAttribute("begin"))) {
                    playlist.getRawData().addUnscheduledBaseClip(baseClip);
                } else {
                    playlist.addBaseClip(baseClip);
                    parClips.add(baseClip);
                }
            } else if ("img".equals(name)) {
                images.add(attributes(element));
            } else if ("par".equals(name)) {
                readElements(children(element), true, playlist, new ArrayList<BaseClip>());
            } else if ("seq".equals(name) || "excl".equals(name)) {
                readElements(children(element), false, playlist, parClips);
            } else if ("switch".equals(name) && !children(element).isEmpty()) {
                readElements(children(element).subList(0, 1), par, playlist, parClips);
            }
        }
        for (Map<String, String> image : images) {
            if (par && !parClips.isEmpty()) {
                BaseClipRaw raw = parClips.get(0).getRawData();
                if (raw.images == null) {
                    raw.images = new ArrayList<Map<String, String>>();
                }
                raw.images.add(image);
            } else {
                playlist.getRawData().addUnattachedImage(image);
            }
        }
    }

    private BaseClip readClip(Element element, Playlist playlist) {
        Map<String, String> attributes = attributes(element);
        BaseClip baseClip = new BaseClip();
        baseClip.setURL(attributes.containsKey("src") ? attributes.get("src") : "");
        if (attributes.containsKey("title")) {
            baseClip.setTitle(attributes.get("title"));
        }
        if (attributes.containsKey("author")) {
            baseClip.setAuthor(attributes.get("author"));
        }
        if (attributes.containsKey("abstract")) {
            baseClip.setDescription(attributes.get("abstract"));
        }
        if (attributes.containsKey("provider")) {
            baseClip.setProvider(attributes.get("provider"));
        }
        baseClip.setGuid(attributes.get("guid"));
        baseClip.setType(attributes.get("type"));
        BaseClipRaw raw = baseClip.getRawData();
        raw.dur = attributes.get("dur");
        raw.clipBegin = attributes.get("clipBegin");
        raw.clipEnd = attributes.get("clipEnd");
        raw.noSkip = attributes.get("noSkip");
        raw.isAd = attributes.get("isAd");
        raw.tags = attributes.get("tags");
        raw.keywords = attributes.get("keywords");
        raw.trackingData = attributes.get("trackingData");
        raw.copyright = attributes.get("copyright");
        raw.categories = attributes.get("categories");
        raw.ratings = attributes.get("ratings");
        raw.width = attributes.get("width");
        raw.height = attributes.get("height");
        raw.skipNext = attributes.get("skipNext");
        raw.trackingURLs = attributes.get("trackingURLs");
        return baseClip;
    }

    private void setChapters(List<BaseClip> baseClips) {
        Map<String, List<BaseClip>> byGuid = new LinkedHashMap<String, List<BaseClip>>();
        for (BaseClip baseClip : baseClips) {
            if (baseClip.getGuid() != null && !"true".equals(baseClip.getRawData().isAd) && baseClip.getRawData().noSkip == null) {
                if (!byGuid.containsKey(baseClip.getGuid())) {
                    byGuid.put(baseClip.getGuid(), new ArrayList<BaseClip>());
                }
                byGuid.get(baseClip.getGuid()).add(baseClip);
            }
        }
        for (List<BaseClip> clips : byGuid.values()) {
            boolean bounded = false;
            for (BaseClip baseClip : clips) {
                bounded |= baseClip.getRawData().clipBegin != null || baseClip.getRawData().clipEnd != null;
            }
            if (bounded) {
                List<Map<String, String>> chapters = new ArrayList<Map<String, String>>();
                for (BaseClip baseClip : clips) {
                    Map<String, String> chapter = new HashMap<String, String>();
                    chapter.put("startTime", baseClip.getRawData().clipBegin != null ? baseClip.getRawData().clipBegin : "0");
                    if (baseClip.getRawData().clipEnd != null) {
                        chapter.put("endTime", baseClip.getRawData().clipEnd);
                    }
                    chapter.put("title", baseClip.getTitle());
                    chapters.add(chapter);
                }
                for (BaseClip baseClip : clips) {
                    baseClip.getRawData().chapters = chapters;
                }
            }
        }
    }

    private static Map<String, String> attributes(Element element) {
        Map<String, String> attributes = new HashMap<String, String>();
        NamedNodeMap nodes = element.getAttributes();
        for (int i = 0; i < nodes.getLength(); i++) {
            String name = nodes.item(i).getNodeName();
            attributes.put(name.substring(name.indexOf(':') + 1), nodes.item(i).getNodeValue());
        }
        return attributes;
    }

    private static List<Element> children(Element parent) {
        List<Element> elements = new ArrayList<Element>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                elements.add((Element) node);
            }
        }
        return elements;
    }

    private static String localName(Element element) {
        String name = element.getTagName();
        return name.substring(name.indexOf(':') + 1);
    }
}
