/*
 * Abstract serializer base with a protected constructor and a final DefaultSerializer subclass
 * that adds nothing.
 */
package app.json;

import app.json.base.JsonSerializerBase;

import java.io.Serializable;

public abstract class ObjectSerializerBase extends JsonSerializerBase implements Serializable {
  protected ObjectSerializerBase() {
  }

  public final static class DefaultSerializer extends ObjectSerializerBase {
  }
}
