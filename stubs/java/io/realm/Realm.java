// Stand-in for Realm 0.8x (no native engine here): one store per application, holding the model objects
// themselves, so every getInstance sees the same objects and setters on them stick. commitTransaction writes the
// whole store as JSON to files/default.realm.json, and the first getInstance of a process reads it back.
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Realm {
	private static Realm sRealm;
	private final Context mApp;
	private final File mFile;
	private final Gson mGson = new Gson();
	private final Map<Class<?>, List<RealmObject>> mTables = new LinkedHashMap<Class<?>, List<RealmObject>>();

	private Realm(Context app) {
		mApp = app;
		mFile = new File(app.getFilesDir(), "default.realm.json");
		if (mFile.exists()) {
			try (Reader r = new InputStreamReader(new FileInputStream(mFile), "UTF-8")) {
				for (Map.Entry<String, JsonElement> t : mGson.fromJson(r, JsonObject.class).entrySet()) {
					Class<? extends RealmObject> c = Class.forName(t.getKey()).asSubclass(RealmObject.class);
					for (JsonElement e : t.getValue().getAsJsonArray()) {
						table(c).add(mGson.fromJson(e, c));
					}
				}
			} catch (IOException | ClassNotFoundException | RuntimeException e) {
				throw new IllegalStateException("Cannot read " + mFile, e);
			}
		}
	}

	/**
	 * This stub keeps one instance per application context and hands that same instance to every
	 * thread, whereas Realm gives each thread its own instance.
	 */
	public static synchronized Realm getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (sRealm == null || sRealm.mApp != app) {
			sRealm = new Realm(app);
		}
		return sRealm;
	}

	public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
		return new RealmQuery<E>(this, clazz);
	}

	/**
	 * The body is empty. Realm's beginTransaction opens a write transaction and blocks other
	 * writers, and Realm throws when objects are created or changed outside one. This stub neither
	 * locks nor checks.
	 */
	public void beginTransaction() {
	}

	/** Makes the changes since beginTransaction durable. */
	public synchronized void commitTransaction() {
		JsonObject all = new JsonObject();
		for (Map.Entry<Class<?>, List<RealmObject>> t : mTables.entrySet()) {
			JsonArray rows = new JsonArray();
			for (RealmObject o : t.getValue()) {
				rows.add(mGson.toJsonTree(o));
			}
			all.add(t.getKey().getName(), rows);
		}
		File tmp = new File(mFile.getPath() + ".tmp");
		try (Writer w = new OutputStreamWriter(new FileOutputStream(tmp), "UTF-8")) {
			w.write(all.toString());
		} catch (IOException e) {
			throw new IllegalStateException("Cannot write " + mFile, e);
		}
		if (!tmp.renameTo(mFile)) {
			throw new IllegalStateException("Cannot write " + mFile);
		}
	}

	public synchronized <E extends RealmObject> E createObject(Class<E> clazz) {
		try {
			Constructor<E> c = clazz.getDeclaredConstructor();
			c.setAccessible(true);
			E e = c.newInstance();
			table(clazz).add(e);
			return e;
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Cannot create " + clazz.getName(), e);
		}
	}

	/** Stores a copy of the object and returns that stored copy. */
	@SuppressWarnings("unchecked")
	public synchronized <E extends RealmObject> E copyToRealm(E object) {
		E copy = (E) mGson.fromJson(mGson.toJsonTree(object), object.getClass());
		table(object.getClass()).add(copy);
		return copy;
	}

	@SuppressWarnings("unchecked")
	synchronized <E extends RealmObject> List<E> all(Class<E> clazz) {
		return new ArrayList<E>((List<E>) table(clazz));
	}

	private List<RealmObject> table(Class<?> clazz) {
		List<RealmObject> t = mTables.get(clazz);
		if (t == null) {
			mTables.put(clazz, t = new ArrayList<RealmObject>());
		}
		return t;
	}
}
