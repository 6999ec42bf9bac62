/*
 * Event holding a username and password pair, both assigned by its only constructor.
 */
package com.garvinex.aclient.eventbus;

public class OnRegisterFinishEvent {
	public String username;
	public String password;

	public OnRegisterFinishEvent(String username, String password) {
		this.username = username;
		this.password = password;
	}
}
