/*
 * Immutable GraphQL input object holding an optional list of type strings, created through Builder
 * and serialized by marshaller. The list sits in an Apollo Input, so an unset list is omitted from
 * the request while a list set to null is written as null. Equality and the memoized hash compare
 * that Input.
 */
package com.sellarix.wallet.appcommonsdk.type;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;
import java.util.List;

/**
 * *************************
 * input Type Filter
 * *************************
 */
public final class TypeFilter implements InputType {
  private final Input<List<String>> types;
  
  private transient volatile boolean $hashCodeMemoized;
  
  private transient volatile int $hashCode;
  
  TypeFilter(Input<List<String>> types) {
    this.types = types;
  }
  
  public List<String> types() {
    return this.types.value;
  }
  
  public static Builder builder() {
    return new Builder();
  }
  
  @Override
  public InputFieldMarshaller marshaller() {
    return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          if (types.defined) {
            // A defined but null list is passed to writeList with a null writer. Otherwise the
            // writer emits each string in list order: ["a","b"] writes two items, and an empty
            // list writes none.
            writer.writeList("types", types.value != null ? new InputFieldWriter.ListWriter() {
                @Override
                public void write(InputFieldWriter.ListItemWriter listItemWriter) throws IOException {
                  for (String $item : types.value) {
                    listItemWriter.writeString($item);
                  }
                }
              } : null);
          }
        }
      };
    }
  
  @Override
  public int hashCode() {
    // Computed once and then cached in the volatile fields. With a single field, the result is 1 *
    // 1000003 XOR the Input's hash.
    if (!$hashCodeMemoized) {
      int h = 1;
      h *= 1000003;
      h ^= types.hashCode();
      $hashCode = h;
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }
  
  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (o instanceof TypeFilter) {
      TypeFilter that = (TypeFilter) o;
      return this.types.equals(that.types);
    }
    return false;
  }
  
  public static final class Builder {
    private Input<List<String>> types = Input.absent();
    
    Builder() {
    }
    
    /**
     * A null list still marks the field defined, so it is sent as null rather than omitted. Use
     * typesInput(Input.absent()) to leave the field out instead.
     */
    public Builder types(List<String> types) {
      this.types = Input.fromNullable(types);
      return this;
    }
    
    public Builder typesInput(Input<List<String>> types) {
      this.types = Utils.checkNotNull(types, "types == null");
      return this;
    }
    
    public TypeFilter build() {
      return new TypeFilter(types);
    }
  }
}
