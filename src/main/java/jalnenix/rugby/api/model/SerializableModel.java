/*
 * Lets a model object carry across Java serialization the fact that it was the JSON library's null
 * marker. writeObject records that in a flag, and isNull checks the flag alongside plain null and
 * the library's own null test.
 */
package jalnenix.rugby.api.model;

import com.google.api.client.util.Data;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerializableModel implements Serializable
{
	private boolean fakeNull;


	private void writeObject(final ObjectOutputStream out) throws IOException
	{
		if (Data.isNull(this)) fakeNull = true;

		out.defaultWriteObject();
	}


	private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
	}



	public static boolean isNull(final Object object)
	{
		return object == null || Data.isNull(object) || object instanceof SerializableModel && ((SerializableModel)object).fakeNull;
	}
}
