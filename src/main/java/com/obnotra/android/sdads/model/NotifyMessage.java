/*
 * Holds a notification's title and text, and gives each new instance its own id from a counter
 * shared across the process that starts at 1.
 */
package com.obnotra.android.sdads.model;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

public class NotifyMessage implements Serializable{

	private String title;
	private String content;
	private int id;
	
	private static final AtomicInteger NOTIFY_ID = new AtomicInteger(1);
	
	public NotifyMessage(String title, String content){
		this.title = title;
		this.content = content;
		this.id = NOTIFY_ID.getAndAdd(1);
	}
	
	public String getContent(){
		return content;
	}
	
	public String getTitle(){
		return title;
	}
	
	public int getId(){
		return id;
	}
	
	/**
	 * Returns the id the next message will get, not one already used.
	 */
	public static int getUniqueNotifyId(){
		return NOTIFY_ID.get();
	}
}
