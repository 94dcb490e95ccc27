/*
 * Plain bean with an id and a name, both null until set; subclasses such as MovieInfo add their
 * own fields.
 */
package com.melleren.somewhere.bl.msg;

/**
 * Id and name shared by the movie and cinema entries of the movie responses.
 */
public class BaseInfo {
	private String id;//编号
	private String name;//名称

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
