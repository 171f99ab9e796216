/*
 * Turns each raw possible-file map of a base clip into a FileInfo, parsing bitrate, height and
 * width as numbers and forcing the profile to "default" for the default entry. processBaseClip
 * adds these to a new BaseClip that shares the input's raw data, and it returns the argument it
 * was given.
 */
package com.calbeto.pdk.renderer.processes.managers;

import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.BaseClipRaw;
import com.calbeto.pdk.smil.api.shared.data.FileInfo;

import java.util.Map;

public class NetConnectionManager {

    public BaseClip processBaseClip(BaseClip baseClip) {

        BaseClip bc = new BaseClip();
        BaseClipRaw raw = baseClip.getRawData();
        bc.setRawData(raw);

        if (raw.possibleFiles != null) {
            for (Map<String, String> map : raw.possibleFiles) {
                FileInfo fi = this.createFileInfo(map);
                bc.addPossibleFile(fi, fi.isDefault);
            }

        }

        return baseClip;
    }

    private FileInfo createFileInfo(Map<String, String> raw) {
        // Only the exact lowercase string "true" marks the entry as default, so a missing key or
        // "TRUE" gives false.
        FileInfo fi = new FileInfo("true".equals(raw.get("isDefault")));
        if (raw.containsKey("bitrate")) {
            // Numeric fields are parsed only when their key is present; a present but non-numeric
            // value throws NumberFormatException.
            fi.bitrate = Long.parseLong(raw.get("bitrate"));
        }
        fi.profile = fi.isDefault ? "default" : raw.get("profile");
        fi.URL = raw.get("URL");

        if (raw.containsKey("height")) {
            fi.height = Integer.parseInt(raw.get("height"));
        }
        if (raw.containsKey("width")) {
            fi.width = Integer.parseInt(raw.get("width"));
        }

        fi.type = raw.get("type");

        return fi;
    }
}
