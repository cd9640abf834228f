/*
 * Gives every subclass a toString that renders its fields as JSON through a new Gson instance.
 */
package org.server.memeber.crs;

import com.google.gson.Gson;

/**
 * 以 JSON 形式输出对象内容
 */
public class BaseModel {

  @Override
  public String toString() {
    return new Gson().toJson(this);
  }

}
