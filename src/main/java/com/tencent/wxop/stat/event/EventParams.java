/*
 * Holds the id and payload of a custom event, either a key-value JSONObject or a JSONArray of
 * strings. equals and hashCode both compare the text that toString builds, so two instances match
 * when their id and payload serialize to the same text.
 */
package com.tencent.wxop.stat.event;

import com.didi.hotpatch.Hack;

import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventParams
{
  public String eventId;
  public JSONArray stringArray;
  public JSONObject keyValues = null;

  public EventParams()
  {
    if (Boolean.FALSE)
    {
      try
      {
        System.out.println(Hack.class);
      }
      catch (Throwable e)
      {
      }
    }
  }

  /**
   * Properties win over args: a non-null kvs sets only keyValues and ignores args. With args only,
   * each string is appended to stringArray in order. With both null, keyValues becomes an empty
   * object, so CustomEvent still sends a key-value payload.
   */
  public EventParams(String eventId, String[] args, Properties kvs)
  {
    this.eventId = eventId;
    if (kvs != null)
    {
      this.keyValues = new JSONObject(kvs);
      if (Boolean.FALSE)
      {
        try
        {
          System.out.println(Hack.class);
        }
        catch (Throwable e)
        {
        }
      }
      return;
    }

    if (args != null)
    {
      this.stringArray = new JSONArray();
      for (String arg : args) {
        this.stringArray.put(arg);
      }
      if (Boolean.FALSE)
      {
        try
        {
          System.out.println(Hack.class);
        }
        catch (Throwable e)
        {
        }
      }
    }
    else
    {
      this.keyValues = new JSONObject();
      if (Boolean.FALSE)
      {
        try
        {
          System.out.println(Hack.class);
        }
        catch (Throwable e)
        {
        }
      }
    }
  }

  @Override
  public boolean equals(Object o)
  {
    if (o == null)
    {
      return false;
    }

    if (this == o)
    {
      return true;
    }

    if (!(o instanceof EventParams))
    {
      return false;
    }

    EventParams eventParams = (EventParams)o;
    return toString().equals(eventParams.toString());
  }

  @Override
  public int hashCode() {
    return toString().hashCode();
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder(32);
    sb.append(this.eventId).append(",");
    if (this.stringArray != null)
    {
      sb.append(this.stringArray.toString());
    }
    if (this.keyValues != null)
    {
      sb.append(this.keyValues.toString());
    }
    return sb.toString();
  }
}
