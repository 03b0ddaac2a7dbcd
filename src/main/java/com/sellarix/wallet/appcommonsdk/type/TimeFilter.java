/*
 * Immutable GraphQL input object carrying an optional start and end date-time as strings, created
 * through its Builder and serialized by marshaller. Each bound is held as an Apollo Input, which
 * separates absent from explicitly null. The marshaller writes only defined bounds, so an absent
 * bound is left out of the request while a null one is sent as null. Equality and the memoized
 * hash compare the wrapped Inputs, not just their values.
 */
package com.sellarix.wallet.appcommonsdk.type;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;

/**
 * *************************
 * input Time Filter
 * *************************
 */
public final class TimeFilter implements InputType {
  private final Input<String> endDateTime;
  
  private final Input<String> startDateTime;
  
  private transient volatile boolean $hashCodeMemoized;
  
  private transient volatile int $hashCode;
  
  TimeFilter(Input<String> endDateTime, Input<String> startDateTime) {
    this.endDateTime = endDateTime;
    this.startDateTime = startDateTime;
  }
  
  /**
   * Returns null both when the bound was never set and when it was set to null, so this getter
   * alone cannot tell those cases apart.
   */
  public String endDateTime() {
    return this.endDateTime.value;
  }
  
  public String startDateTime() {
    return this.startDateTime.value;
  }
  
  public static Builder builder() {
    return new Builder();
  }
  
  @Override
  public InputFieldMarshaller marshaller() {
    return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Absent bounds are skipped, so no key is written for them. A bound set through
          // endDateTime(null) is defined, so writeString is still reached with a null value.
          if (endDateTime.defined) {
            writer.writeString("endDateTime", endDateTime.value);
          }
          if (startDateTime.defined) {
            writer.writeString("startDateTime", startDateTime.value);
          }
        }
      };
    }
  
  @Override
  public int hashCode() {
    if (!$hashCodeMemoized) {
      int h = 1;
      h *= 1000003;
      h ^= endDateTime.hashCode();
      h *= 1000003;
      h ^= startDateTime.hashCode();
      $hashCode = h;
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }
  
  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (o instanceof TimeFilter) {
      TimeFilter that = (TimeFilter) o;
      return this.endDateTime.equals(that.endDateTime)
             && this.startDateTime.equals(that.startDateTime);
    }
    return false;
  }
  
  public static final class Builder {
    /**
     * Both bounds start absent, so build() with no setters gives a filter whose marshaller writes
     * nothing.
     */
    private Input<String> endDateTime = Input.absent();
    
    private Input<String> startDateTime = Input.absent();
    
    Builder() {
    }
    
    public Builder endDateTime(String endDateTime) {
      this.endDateTime = Input.fromNullable(endDateTime);
      return this;
    }
    
    public Builder startDateTime(String startDateTime) {
      this.startDateTime = Input.fromNullable(startDateTime);
      return this;
    }
    
    /**
     * Takes a ready Input, for example Input.absent() to unset a bound again. A null Input is
     * rejected by checkNotNull rather than stored.
     */
    public Builder endDateTimeInput(Input<String> endDateTime) {
      this.endDateTime = Utils.checkNotNull(endDateTime, "endDateTime == null");
      return this;
    }
    
    public Builder startDateTimeInput(Input<String> startDateTime) {
      this.startDateTime = Utils.checkNotNull(startDateTime, "startDateTime == null");
      return this;
    }
    
    public TimeFilter build() {
      return new TimeFilter(endDateTime, startDateTime);
    }
  }
}
