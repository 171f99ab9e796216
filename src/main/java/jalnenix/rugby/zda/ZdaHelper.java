/*
 * Offers static entry points for the app's calls to the ZDA event service: raw XML requests,
 * location shots, message counts, attribute add/remove/get, identity read/set/remove and a
 * location toggle. Each call fetches the service from ZDAClassFactory, passes the token saved in
 * Settings.ZdaToken and supplies a new listener, so no two calls share callback state. That
 * listener is either a ZdaEventHandler or an anonymous ZDAEventListener. Attribute calls build
 * request objects that XStream turns into XML, then send them through sendRequest. The sync
 * methods compare local settings with the remote state and push the differences; syncAll starts
 * three such syncs without waiting for any to finish.
 */
package jalnenix.rugby.zda;

import android.content.Context;
import android.text.TextUtils;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;
import com.garsazo.zda.client.api.GeoLocation;
import com.garsazo.zda.client.api.Identity;
import com.garsazo.zda.client.api.ZDAClassFactory;
import com.garsazo.zda.client.api.ZDAEventListener;
import com.garsazo.zda.client.api.ZDAEventService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import jalnenix.rugby.settings.Settings;
import jalnenix.rugby.settings.UserInfo;
import jalnenix.rugby.settings.config.TeamConfigInfo;
import jalnenix.rugby.zda.api.attributes.add.ZdaAddNewAttributeRequest;
import jalnenix.rugby.zda.api.attributes.get.ZdaAttribute;
import jalnenix.rugby.zda.api.attributes.get.ZdaAttributesInfo;
import jalnenix.rugby.zda.api.attributes.get.ZdaAttributesInfoList;
import jalnenix.rugby.zda.api.attributes.get.ZdaAttributesList;
import jalnenix.rugby.zda.api.attributes.get.ZdaGetAttributeResponse;
import jalnenix.rugby.zda.api.attributes.get.ZdaGetAttributesRequest;
import jalnenix.rugby.zda.api.attributes.get.ZdaGetAttributesResponseData;
import jalnenix.rugby.zda.api.attributes.remove.ZdaRemoveAttributeRequest;
import jalnenix.rugby.zda.api.identity.ZdaIdentity;
import jalnenix.rugby.zda.api.identity.ZdaIdentityType;
import jalnenix.rugby.zda.api.location.ZdaLocationToggle;
import jalnenix.rugby.zda.api.messagescount.ZdaMessagesCount;
import jalnenix.rugby.zda.api.response.OnZdaBaseResponseListener;
import jalnenix.rugby.zda.api.response.OnZdaIdentitiesReceivedListener;
import jalnenix.rugby.zda.api.response.OnZdaLocationListener;
import jalnenix.rugby.zda.api.response.OnZdaLocationResponseListener;
import jalnenix.rugby.zda.api.response.OnZdaMessagesCountResponseListener;
import jalnenix.rugby.zda.api.response.OnZdaResponseListener;
import jalnenix.rugby.zda.attributes.ZdaAttributesSyncManager;

import org.apache.commons.lang3.StringUtils;
import org.zuzuk.utils.Lc;

public class ZdaHelper {

    public static final String ZDA_DEBUG_ATTRIBUTE = "debug";
    /**
     * Set while a message-count request is pending; requestMessageCount reads and clears it.
     */
    private static boolean countRequestInProgress = false;

    /**
     * A fresh handler per call routes the reply and any error to this listener; if fetching the
     * service or sending throws, the exception is only logged and the listener hears nothing.
     */
    public static void sendRequest(Context context, String request, final OnZdaBaseResponseListener listener) {
        ZdaEventHandler eventHandler = new ZdaEventHandler();
        eventHandler.setLemonBaseResponseListener(listener);

        try {
            ZDAEventService zdaEventService = ZDAClassFactory.getEventService(context);
            // The token is read at send time, so each request uses whatever Settings.ZdaToken
            // holds at that moment.
            zdaEventService.sendXml(Settings.ZdaToken.get(context), request, eventHandler);
        } catch (Exception e) {
            Lc.e("Lemon error sending xml: " + e);
        }
    }

    /**
     * The result arrives through the handler's onLocationShotResponse; a thrown exception is only
     * logged.
     */
    public static void requestLocation(Context context, OnZdaLocationListener listener) {
        ZdaEventHandler eventHandler = new ZdaEventHandler();
        eventHandler.setOnZdaLocationListener(listener);

        try {
            ZDAEventService zdaEventService = ZDAClassFactory.getEventService(context);
            zdaEventService.requestLocationShot(Settings.ZdaToken.get(context), 1000, 60, eventHandler);
        } catch (Exception e) {
            Lc.e("Lemon error getting location: " + e);
        }
    }

    /**
     * Allows one count request to be outstanding at a time: a call made while the flag is set
     * returns without sending and without calling its listener. The flag is cleared in onError and
     * in onMessageNotify, just before the listener is told.
     */
    public static void requestMessageCount(Context context, final OnZdaMessagesCountResponseListener listener) {
        if (!countRequestInProgress) {
            countRequestInProgress = true;

            ZDAEventService zdaEventService = ZDAClassFactory.getEventService(context);
            zdaEventService.requestMessageCountUpdate(Settings.ZdaToken.get(context), new ZDAEventListener() {
                @Override
                public void onError(int i, String s) {
                    countRequestInProgress = false;
                    listener.onError(s);
                }

                @Override
                public void onVersionResponse(String s) {

                }

                @Override
                public void onAuthenticationComplete(String s) {

                }

                @Override
                public void onXmlResponse(int i, String s) {

                }

                @Override
                public void onLocationUpdate(GeoLocation geoLocation) {

                }

                @Override
                public void onLocationShotResponse(GeoLocation geoLocation) {

                }

                @Override
                public void onMessageNotify(int newCount, int updateCount, int newGuidesCount, int updateGuidesCount, String[] guids) {
                    // The five reported values are passed on in the same order inside a
                    // ZdaMessagesCount.
                    countRequestInProgress = false;
                    listener.onReceive(new ZdaMessagesCount(newCount, updateCount, newGuidesCount, updateGuidesCount, guids));
                }

                @Override
                public void onComplete(int i, String s) {

                }

                @Override
                public void onGetIdentitiesResponse(Identity[] identities) {

                }

                @Override
                public void onUpdateIdentityResponse(Identity[] identities) {

                }
            });
        }
    }

    /**
     * Joins the names with commas, so ["a", "b"] is sent as the single attribute value "a,b", and
     * an empty list gives an empty string. A null listener is allowed, and errors are logged
     * before being passed on.
     */
    public static void requestAddAttribute(Context context, List<String> newAttributes, final OnZdaBaseResponseListener listener) {
        XStream xStream = new XStream();
        xStream.processAnnotations(ZdaAddNewAttributeRequest.class);

        ZdaAddNewAttributeRequest request = new ZdaAddNewAttributeRequest();
        String attributeString = StringUtils.join(newAttributes, ",");
        request.setAttribute(attributeString);

        Lc.d("Following ZDA attributes will be added: " + attributeString);

        sendRequest(context, xStream.toXML(request), new OnZdaBaseResponseListener() {
            @Override
            public void onReceived(String xml) {
                if (listener != null) {
                    listener.onReceived(xml);
                }
            }

            @Override
            public void onError(String message) {
                Lc.e("Can't add ZDA attributes: " + message);
                if (listener != null) {
                    listener.onError(message);
                }
            }
        });
    }

    /**
     * Works like requestAddAttribute: the names are comma-joined into one field of a remove
     * request, and a null listener is allowed.
     */
    public static void requestRemoveAttributes(Context context, List<String> attributes, final OnZdaBaseResponseListener listener) {
        XStream xStream = new XStream();
        xStream.processAnnotations(ZdaRemoveAttributeRequest.class);

        ZdaRemoveAttributeRequest request = new ZdaRemoveAttributeRequest();
        String attributeString = StringUtils.join(attributes, ",");
        request.setAttributes(attributeString);

        Lc.d("Following ZDA attributes will be removed: " + attributeString);
        sendRequest(context, xStream.toXML(request), new OnZdaBaseResponseListener() {
            @Override
            public void onReceived(String xml) {
                if (listener != null) {
                    listener.onReceived(xml);
                }
            }

            @Override
            public void onError(String message) {
                Lc.e("Can't remove ZDA attributes: " + message);
                if (listener != null) {
                    listener.onError(message);
                }
            }
        });
    }

    public static void requestGetAttributes(Context context, final OnZdaResponseListener<ZdaGetAttributeResponse> listener) {

        // The same XStream instance serializes the request and later parses the reply, so the
        // response mappings and permissions are set up only once a reply arrives.
        final XStream xStream = new XStream();
        xStream.processAnnotations(ZdaGetAttributesRequest.class);

        ZdaGetAttributesRequest request = new ZdaGetAttributesRequest();
        // Logs the request XML, which is then serialized a second time for sending.
        Lc.i(xStream.toXML(request));

        sendRequest(context, xStream.toXML(request), new OnZdaBaseResponseListener() {
            @Override
            public void onReceived(String xml) {
                if (listener != null) {

                    // Each class that can appear in the reply must have its annotations registered
                    // before fromXML, so that the XML element names map to these types.
                    xStream.processAnnotations(ZdaGetAttributeResponse.class);
                    xStream.processAnnotations(ZdaGetAttributesResponseData.class);
                    xStream.processAnnotations(ZdaAttributesInfoList.class);
                    xStream.processAnnotations(ZdaAttributesInfo.class);
                    xStream.processAnnotations(ZdaAttributesList.class);
                    xStream.processAnnotations(ZdaAttribute.class);

                    // NONE first drops every permission; after that only null, primitives,
                    // collections, maps, String and the listed reply classes are let through. Any
                    // other type named in the XML makes fromXML throw instead of building an
                    // object.
                    xStream.addPermission(NoTypePermission.NONE);
                    xStream.addPermission(NullPermission.NULL);
                    xStream.addPermission(PrimitiveTypePermission.PRIMITIVES);
                    xStream.allowTypeHierarchy(Collection.class);
                    xStream.allowTypeHierarchy(Map.class);
                    xStream.allowTypes(new Class[]{
                            String.class,
                            ZdaGetAttributeResponse.class,
                            ZdaGetAttributesResponseData.class,
                            ZdaAttributesInfoList.class,
                            ZdaAttributesInfo.class,
                            ZdaAttributesList.class,
                            ZdaAttribute.class
                    });

                    // The cast holds only if the root element maps to ZdaGetAttributeResponse.
                    ZdaGetAttributeResponse response = (ZdaGetAttributeResponse) xStream.fromXML(xml);

                    listener.onReceived(response);
                }
            }

            @Override
            public void onError(String message) {
                if (listener != null) {
                    listener.onError(message);
                }
            }
        });
    }

    /**
     * The token is read once before the call; a null listener is allowed, and then the reply is
     * dropped.
     */
    public static void getIdentities(Context context, final OnZdaIdentitiesReceivedListener identitiesListener) {
        String token = Settings.ZdaToken.get(context);
        ZDAEventService eventService = ZDAClassFactory.getEventService(context);
        eventService.getIdentities(token, new ZDAEventListener() {
            @Override
            public void onError(int i, String s) {
                if (identitiesListener != null) {
                    identitiesListener.onError(s);
                }
            }

            @Override
            public void onVersionResponse(String s) {

            }

            @Override
            public void onAuthenticationComplete(String s) {

            }

            @Override
            public void onXmlResponse(int i, String s) {

            }

            @Override
            public void onLocationUpdate(GeoLocation geoLocation) {

            }

            @Override
            public void onLocationShotResponse(GeoLocation geoLocation) {

            }

            @Override
            public void onMessageNotify(int i, int i1, int i2, int i3, String[] strings) {

            }

            @Override
            public void onComplete(int i, String s) {

            }

            @Override
            public void onGetIdentitiesResponse(Identity[] identities) {
                // Wraps each Identity in a ZdaIdentity, keeping the order; an empty array yields
                // an empty list.
                ArrayList<ZdaIdentity> zdaIdentities = new ArrayList<>();
                for (Identity identity: identities) {
                    zdaIdentities.add(new ZdaIdentity(identity));
                }
                if (identitiesListener != null) {
                    identitiesListener.onReceived(zdaIdentities);
                }
            }

            @Override
            public void onUpdateIdentityResponse(Identity[] identities) {

            }
        });
    }

    /**
     * Does nothing when the stored toggle is already synced; otherwise it sends the local enabled
     * state and records the remote state when the reply comes.
     */
    public static void syncLocationToggle(final Context context) {
        ZdaLocationToggle toggle = Settings.ZdaLocation.get(context);

        if (!toggle.isSynced()) {
            ZdaEventHandler eventHandler = new ZdaEventHandler();
            eventHandler.setLemonLocationResponseListener(new OnZdaLocationResponseListener() {
                @Override
                public void onResponse(boolean response) {
                    // Reloads the toggle from settings instead of reusing the outer one, so
                    // changes saved while the request was out are kept and only the remote flag is
                    // overwritten.
                    ZdaLocationToggle toggle = Settings.ZdaLocation.get(context);
                    // The boolean comes from ZdaEventHandler.onComplete: action 6 gives true,
                    // action 5 gives false.
                    toggle.setRemoteEnabled(response);
                    Settings.ZdaLocation.set(context, toggle);
                    Lc.i("Lemon toggle location state: " + String.valueOf(response));
                }

                @Override
                public void onError(String message) {
                    Lc.e("Lemon toggle location error: " + message);
                }
            });

            try {
                ZDAEventService zdaEventService = ZDAClassFactory.getEventService(context);
                // Sends the locally chosen state; the remote state is changed only by the reply
                // callback.
                zdaEventService.toggleLocation(Settings.ZdaToken.get(context), toggle.isLocalEnabled(), eventHandler);
            } catch (Exception e) {
                Lc.e("Lemon toggle location error: " + e);
            }
        }
    }

    /**
     * Reconciles only the first identity whose type matches the email label, ignoring case; if
     * none matches, nothing is sent and no email identity is created.
     */
    public static void syncIdentities(Context context, List<ZdaIdentity> identities) {
        String email = Settings.UserInfo.get(context).getEmail();
        for (ZdaIdentity identity: identities) {
            if (identity.getType().equalsIgnoreCase(ZdaIdentityType.EMAIL.getLabel())) {
                // If the local email is set and differs from the remote value, ignoring case, a
                // set is sent. If both are empty, this branch runs, the values compare equal and
                // nothing is sent. If the local email is empty but the remote value is "abc", the
                // remote value is removed.
                if (!email.isEmpty() || identity.getValue().isEmpty()) {
                    if (!email.equalsIgnoreCase(identity.getValue())) {
                        setIdentityValue(context, ZdaIdentityType.EMAIL.getLabel(), email);
                    }
                } else {
                    removeIdentityValue(context, ZdaIdentityType.EMAIL.getLabel());
                }
                break;
            }
        }
    }

    /**
     * The three syncs start one after another but run asynchronously, so none waits for another's
     * result.
     */
    public static void syncAll(Context context) {
        syncIdentities(context);
        syncLocationToggle(context);
        syncAttributes(context);
    }

    public static void syncAttributes(Context context) {
        // Attribute syncing is delegated to a new ZdaAttributesSyncManager on each call.
        ZdaAttributesSyncManager syncManager = new ZdaAttributesSyncManager(context);
        syncManager.sync();
    }

    /**
     * Fetches the remote identities, caches them in Settings.ZdaIdentities and then reconciles the
     * email identity through the list overload; on error only a log line is written.
     */
    public static void syncIdentities(final Context context) {
        getIdentities(context, new OnZdaIdentitiesReceivedListener() {
            @Override
            public void onReceived(List<ZdaIdentity> identities) {
                Lc.i("ZDA identities received");
                // A new ArrayList is stored, so the cached list is separate from the list passed
                // on.
                Settings.ZdaIdentities.set(context, new ArrayList<>(identities));
                ZdaHelper.syncIdentities(context, identities);
            }

            @Override
            public void onError(String message) {
                Lc.e("Can't receive ZDA identities: " + message);
            }
        });
    }


    // ====================== Local attributes management ====================== //
    public static List<String> getLocalAttributes(Context context) {
        // The lowercased language attribute always comes first; each other entry is added only
        // when its setting is present, so the list holds from one to six items.
        List<String> attrs = new ArrayList<>();
        attrs.add(Settings.Language.get(context).getLemonAttribute().toLowerCase());

        UserInfo userInfo = Settings.UserInfo.get(context);
        if (userInfo.getTeamId() != null) {
            // The team attribute comes from the favorite team config and is added only when the
            // user's team id is set.
            attrs.add(TeamConfigInfo.getFavorite(context).getZdaAttribute());
        }
        if (userInfo.getAge() != null) {
            // Age is added as stored, without lowercasing.
            attrs.add(userInfo.getAge());
        }
        if (userInfo.getGender() != null) {
            attrs.add(userInfo.getGender().toString().toLowerCase());
        }
        // A finished trivia adds a fixed flag; when it is not finished, no entry is added at all.
        if (Settings.TriviaFinished.get(context)) {
            attrs.add("playtrivia=true");
        }

        String audioStreamMatch = Settings.AudioStreamMatch.get(context);
        // A null or empty match adds nothing; a match "abc" adds "audiostream=abc".
        if (!TextUtils.isEmpty(audioStreamMatch)) {
            attrs.add("audiostream=" + audioStreamMatch);
        }

        return attrs;
    }

    /**
     * Sends without reporting back to the caller: success and failure are only logged.
     */
    public static void setIdentityValue(Context context, String type, String value) {
        String token = Settings.ZdaToken.get(context);
        ZDAEventService eventService = ZDAClassFactory.getEventService(context);
        eventService.setIdentityValue(token, type, value, new ZDAEventListener() {
            @Override
            public void onError(int i, String s) {
                Lc.e("Can't set new ZDA identity value: " + s);
            }

            @Override
            public void onVersionResponse(String s) {

            }

            @Override
            public void onAuthenticationComplete(String s) {

            }

            @Override
            public void onXmlResponse(int i, String s) {

            }

            @Override
            public void onLocationUpdate(GeoLocation geoLocation) {

            }

            @Override
            public void onLocationShotResponse(GeoLocation geoLocation) {

            }

            @Override
            public void onMessageNotify(int i, int i1, int i2, int i3, String[] strings) {

            }

            @Override
            public void onComplete(int i, String s) {

            }

            @Override
            public void onGetIdentitiesResponse(Identity[] identities) {

            }

            @Override
            public void onUpdateIdentityResponse(Identity[] identities) {
                Lc.i("ZDA identities successfully updated");
            }
        });
    }

    /**
     * As in setIdentityValue, the outcome is only logged, and success is reported through
     * onUpdateIdentityResponse.
     */
    public static void removeIdentityValue(Context context, String type) {
        String token = Settings.ZdaToken.get(context);
        ZDAEventService eventService = ZDAClassFactory.getEventService(context);
        eventService.removeIdentityValue(token, type, new ZDAEventListener() {
            @Override
            public void onError(int i, String s) {
                Lc.e("Can't remove identity value: " + s);
            }

            @Override
            public void onVersionResponse(String s) {

            }

            @Override
            public void onAuthenticationComplete(String s) {

            }

            @Override
            public void onXmlResponse(int i, String s) {

            }

            @Override
            public void onLocationUpdate(GeoLocation geoLocation) {

            }

            @Override
            public void onLocationShotResponse(GeoLocation geoLocation) {

            }

            @Override
            public void onMessageNotify(int i, int i1, int i2, int i3, String[] strings) {

            }

            @Override
            public void onComplete(int i, String s) {

            }

            @Override
            public void onGetIdentitiesResponse(Identity[] identities) {

            }

            @Override
            public void onUpdateIdentityResponse(Identity[] identities) {
                Lc.i("ZDA identities successfully updated");
            }
        });
    }

}
