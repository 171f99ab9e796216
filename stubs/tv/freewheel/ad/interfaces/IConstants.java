// Stand-in for FreeWheel's constants interface (tv.freewheel.ad.interfaces), which no package
// registry serves; only the members the player SDK calls.
package tv.freewheel.ad.interfaces;

public interface IConstants
{
  String INFO_KEY_CUSTOM_ID();

  String INFO_KEY_SUCCESS();

  String EVENT_REQUEST_COMPLETE();

  int TIME_POSITION_CLASS_PREROLL();

  int TIME_POSITION_CLASS_MIDROLL();

  int TIME_POSITION_CLASS_POSTROLL();

  int ID_TYPE_CUSTOM();

  int ID_TYPE_FW();

  int VIDEO_ASSET_AUTO_PLAY_TYPE_ATTENDED();

  int VIDEO_ASSET_DURATION_TYPE_EXACT();
}
