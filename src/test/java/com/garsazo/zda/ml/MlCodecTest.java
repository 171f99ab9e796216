package com.garsazo.zda.ml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.garsazo.zda.ml.data.ConfigResponse;
import com.garsazo.zda.ml.data.request.MessageRequest;
import com.garsazo.zda.ml.data.request.TriggerStatusRequest;
import com.garsazo.zda.ml.data.response.BlacklistConfig;
import com.garsazo.zda.ml.data.response.BlacklistEntry;
import com.garsazo.zda.ml.data.response.BlacklistList;
import com.garsazo.zda.ml.data.response.ConfigList;
import com.garsazo.zda.ml.data.response.LocationResponse;
import com.garsazo.zda.ml.types.LocationFix;

import java.util.Arrays;

import org.junit.Test;

public class MlCodecTest
{
  @Test
  public void requestAndResponseRoundTrip() throws Exception
  {
    ConfigResponse msg = new ConfigResponse();
    TriggerStatusRequest req = msg.request.create();
    MessageRequest update = req.locationUpdate.create().newItem();
    update.timestamp.setValue(1700000000L);
    update.highAccuracy.setValue(true);
    update.status.create().batteryLevel.setValue(80);
    req.locationUpdate.getValue().add(update);
    req.xml.setValue("<request>é</request>");
    ConfigList list = msg.response.create();
    LocationFix fix = list.location.create().fix.create();
    fix.accuracy = 25;
    fix.time = 1700000001L;
    list.location.getValue().latitude.setValue(51.5);
    BlacklistList blacklist = list.blacklistConfig.create().blacklist.create();
    BlacklistEntry entry = blacklist.newItem();
    entry.mac.create().setPrefix(0x001122000000L, 24);
    entry.ssid.setValue("guest");
    blacklist.add(entry);

    byte[] bytes = MlCodec.encode(msg);
    ConfigResponse back = MlCodec.decode(bytes);

    assertEquals(bytes.length, back.getLength());
    assertEquals(msg.toString(), back.toString());
    MessageRequest backUpdate = back.request.getValue().locationUpdate.getValue().get(0);
    assertEquals(Long.valueOf(1700000000L), backUpdate.timestamp.getValue());
    assertEquals(Integer.valueOf(80), backUpdate.status.getValue().batteryLevel.getValue());
    LocationResponse location = back.response.getValue().location.getValue();
    assertEquals(25, location.fix.getValue().accuracy);
    assertEquals(51.5, location.latitude.getValue(0.0), 0.0);
    BlacklistEntry backEntry = back.response.getValue().blacklistConfig.getValue().blacklist.getValue().get(0);
    assertEquals(0x001122000000L, backEntry.mac.getValue(0L));
    assertEquals(0xffffff000000L, backEntry.mac.getMaskOr(0L));
    assertEquals("<request>é</request>", back.request.getValue().xml.getValue());
  }

  @Test
  public void emptyStreamIsNoMessage() throws Exception
  {
    assertNull(MlCodec.decode(new byte[0]));
  }

  @Test
  public void truncatedOrForeignBytesAreRejected() throws Exception
  {
    ConfigResponse msg = new ConfigResponse();
    msg.response.create().result.setValue(0);
    byte[] bytes = MlCodec.encode(msg);
    for (byte[] bad : new byte[][] { Arrays.copyOf(bytes, bytes.length - 2), "<html>".getBytes("UTF-8") }) {
      try {
        MlCodec.decode(bad);
        fail("decoded " + Arrays.toString(bad));
      } catch (MlException expected) {
      }
    }
  }
}
