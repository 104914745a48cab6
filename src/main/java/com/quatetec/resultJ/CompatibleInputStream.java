/*
 * Deserializes objects while accepting a stream whose class version UID differs from the loaded
 * class. It does this by swapping in the local class descriptor after showing a warning.
 */
package com.quatetec.resultJ;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * ObjectInputStream that tolerates when the class version UID's of the class in
 * the serialized object and the currently loaded class don't match.
 */
public class CompatibleInputStream extends ObjectInputStream {

	public CompatibleInputStream(final InputStream inputStream)
		throws IOException
	{
		super(inputStream);
	}

	@Override
	protected ObjectStreamClass readClassDescriptor() throws IOException,
		ClassNotFoundException
	{
		ObjectStreamClass osc = super.readClassDescriptor();
		Class clazz;
		try {
			clazz = Class.forName(osc.getName());
		}
		catch (ClassNotFoundException e) {
			RJ.showError("No local class for " + osc.getName(), e);
			return osc;
		}
		// ObjectStreamClass.lookup returns null for a class that is not serializable, and then the
		// stream descriptor is kept.
		ObjectStreamClass localClass = ObjectStreamClass.lookup(clazz);
		if (localClass != null) {
			final long localUID = localClass.getSerialVersionUID();
			final long streamUID = osc.getSerialVersionUID();
			if (streamUID != localUID) {
				StringBuffer s =
					new StringBuffer("Overriding serialized class version mismatch: ");
				s.append(osc.getName());
				s.append(" local serialVersionUID = ").append(localUID);
				s.append(" stream serialVersionUID = ").append(streamUID);
				RJ.showWarning(s.toString());
				// From here the local descriptor governs how field data is read, so this works
				// only while the class's serialized fields still match the stream's.
				osc = localClass;
			}
		}
		return osc;
	}

}
