// Stand-in for FreeWheel's ad context interface (tv.freewheel.ad.interfaces), which no package
// registry serves; only the members the player SDK calls.
package tv.freewheel.ad.interfaces;

import android.app.Activity;
import android.view.ViewGroup;

public interface IAdContext
{
  void setActivity(Activity activity);

  void registerVideoDisplayBase(ViewGroup videoDisplayBase);

  void setProfile(String profile, String v, String capability, String _default);

  IConstants getConstants();

  void setSiteSection(String siteSectionId, int pageViewRandom, int networkId, int idType, int fallbackId);

  void setVideoAsset(String videoAssetId, double duration, String location, boolean autoPlay, int videoPlayRandom,
                     int networkId, int idType, int fallbackId);

  void setVideoAsset(String videoAssetId, double duration, String location, int autoPlayType, int videoPlayRandom,
                     int networkId, int idType, int fallbackId, int durationType);

  void addKeyValue(String name, String value);

  void addTemporalSlot(String customId, String adUnit, double timePosition, String slotProfile, int cuePointSequence,
                       double maxDuration, String acceptPrimaryContentType, String acceptContentType, double minDuration);

  ISlot getSlotByCustomId(String customId);
}
