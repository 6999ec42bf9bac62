// Stand-in for Realm 0.8x: the base of stored model classes. It holds no state, so models stay plain
// Gson/Serializable objects; the store keeps the very instances it hands out.
package io.realm;

public abstract class RealmObject {
	protected RealmObject() {
	}
}
