/*
 * Pairs a fixed ElementData key and ValueType2 owner with a mutable value slot that stays null
 * until setValue is called.
 */
package unnamed;

public class ResultBox {
  private ElementData key;
  private Object value = null;
  private ValueType2 owner;
  public ResultBox(ElementData key, ValueType2 owner) {
    this.key = key;
    this.owner = owner;
  }
  public ElementData getKey() {
    return key;
  }
  public Object getValue() {
    return value;
  }
  public void setValue(Object value) {
    this.value = value;
  }
  public ValueType2 getOwner() {
    return owner;
  }
}
