/*
 * Describes one encoded version of an audio item, filled from JSON keys that include the renamed
 * channels key. writeObject and readObject fix a stream order that differs from the order the
 * fields are declared in, and the two must stay aligned.
 */
package jalnenix.rugby.api.model.content;

import com.google.api.client.util.Key;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

import jalnenix.rugby.Serialization;

public class AudioVariant implements Serializable
{
	@Key private String mediaId;
	@Key("channels") private int channelsNumber;
	@Key private int bitRate;
	@Key private String format;
	@Key private String codec;
	@Key private float sampleRate;
	@Key private int duration;
	@Key private List<Tag> tags;


	private void writeObject(ObjectOutputStream out) throws IOException
	{
		// Written as bit rate, codec, duration, format, sample rate, media id, then tags;
		// readObject reads in exactly this sequence.
		out.writeInt(bitRate);
		Serialization.writeNullableString(out, codec);
		out.writeInt(duration);
		Serialization.writeNullableString(out, format);
		out.writeFloat(sampleRate);
		Serialization.writeNullableString(out, mediaId);
		Serialization.writeNullableObject(out, tags);
	}


	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		bitRate = in.readInt();
		codec = Serialization.readNullableString(in);
		duration = in.readInt();
		format = Serialization.readNullableString(in);
		sampleRate = in.readFloat();
		mediaId = Serialization.readNullableString(in);
		tags = (List<Tag>)Serialization.readNullableObject(in);
	}
}
