/*
 * Converts Product to and from JSON objects for Moshi. fromJson reads keys in any order and routes
 * each known key through a shared int, string or float adapter into a nullable local; unknown keys
 * are skipped along with their values. Once the object closes, it checks that every field was seen
 * and builds the Product. toJson writes the seven fields in a fixed order. Errors carry the
 * reader's path, so a bad entry inside a list can be located.
 */
package com.Syvinix.Translate.productfeed;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ProductJsonAdapter extends JsonAdapter<Product> {
    private final JsonReader.Options options;

    private final JsonAdapter<Float> floatAdapter;
    private final JsonAdapter<Integer> intAdapter;
    private final JsonAdapter<String> stringAdapter;

    public ProductJsonAdapter(Moshi moshi) {
        Intrinsics.checkParameterIsNotNull(moshi, "moshi");
        // The option order fixes the indices that selectName returns, from id at 0 to price at 6,
        // matching the switch cases below; reordering one without the other maps values to the
        // wrong fields.
        JsonReader.Options jsonOptions = JsonReader.Options.of("id", "number", "name", "link", "img", "show", "price");
        Intrinsics.checkExpressionValueIsNotNull(jsonOptions, "JsonReader.Options.of(\"i\u2026, \"img\", \"show\", \"price\")");
        this.options = jsonOptions;
        // One int adapter serves both id and show, and one string adapter serves all four strings;
        // the last argument only names the property for Moshi's messages.
        JsonAdapter<Integer> intJsonAdapter = moshi.adapter(Integer.TYPE, SetsKt.emptySet(), "id");
        Intrinsics.checkExpressionValueIsNotNull(intJsonAdapter, "moshi.adapter<Int>(Int::\u2026ections.emptySet(), \"id\")");
        this.intAdapter = intJsonAdapter;
        JsonAdapter<String> stringJsonAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "number");
        Intrinsics.checkExpressionValueIsNotNull(stringJsonAdapter, "moshi.adapter<String>(St\u2026ons.emptySet(), \"number\")");
        this.stringAdapter = stringJsonAdapter;
        JsonAdapter<Float> floatJsonAdapter = moshi.adapter(Float.TYPE, SetsKt.emptySet(), "price");
        Intrinsics.checkExpressionValueIsNotNull(floatJsonAdapter, "moshi.adapter<Float>(Flo\u2026ions.emptySet(), \"price\")");
        this.floatAdapter = floatJsonAdapter;
    }

    @Override
    public Product fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkParameterIsNotNull(reader, "reader");
        reader.beginObject();
        // Boxed locals stay null until their key is read, which separates a missing key from a
        // present value such as 0 or 0.0.
        Integer id = null;
        Integer show = null;
        Float price = null;
        String number = null;
        String name = null;
        String link = null;
        String img = null;
        // hasNext turns false at the closing brace; endObject below then consumes it so the reader
        // can continue with the next array element.
        while (reader.hasNext()) {
            switch (reader.selectName(this.options)) {
                // An unknown key is consumed together with its value, keeping the reader aligned
                // on the next key.
                case -1:
                    reader.skipName();
                    reader.skipValue();
                    break;
                case 0:
                    // An explicit JSON null fails here at once, while an absent key is caught
                    // after endObject; a repeated key simply overwrites the earlier value.
                    Integer readId = this.intAdapter.fromJson(reader);
                    if (readId != null) {
                        id = Integer.valueOf(readId.intValue());
                        break;
                    } else {
                        throw new JsonDataException("Non-null value 'id' was null at " + reader.getPath());
                    }
                case 1:
                    // The string adapter yields null for JSON null, which becomes the error below
                    // rather than a Product with a null field.
                    number = this.stringAdapter.fromJson(reader);
                    if (number == null) {
                        throw new JsonDataException("Non-null value 'number' was null at " + reader.getPath());
                    }
                    break;
                case 2:
                    name = this.stringAdapter.fromJson(reader);
                    if (name == null) {
                        throw new JsonDataException("Non-null value 'name' was null at " + reader.getPath());
                    }
                    break;
                case 3:
                    link = this.stringAdapter.fromJson(reader);
                    if (link == null) {
                        throw new JsonDataException("Non-null value 'link' was null at " + reader.getPath());
                    }
                    break;
                case 4:
                    img = this.stringAdapter.fromJson(reader);
                    if (img == null) {
                        throw new JsonDataException("Non-null value 'img' was null at " + reader.getPath());
                    }
                    break;
                case 5:
                    Integer readShow = this.intAdapter.fromJson(reader);
                    if (readShow != null) {
                        show = Integer.valueOf(readShow.intValue());
                        break;
                    } else {
                        throw new JsonDataException("Non-null value 'show' was null at " + reader.getPath());
                    }
                case 6:
                    Float readPrice = this.floatAdapter.fromJson(reader);
                    if (readPrice != null) {
                        price = Float.valueOf(readPrice.floatValue());
                        break;
                    } else {
                        throw new JsonDataException("Non-null value 'price' was null at " + reader.getPath());
                    }
            }
        }
        reader.endObject();
        // Checks run in declaration order, so with both name and img absent the message reports
        // name.
        if (id == null) {
            throw new JsonDataException("Required property 'id' missing at " + reader.getPath());
        }
        int idInt = id.intValue();
        if (number == null) {
            throw new JsonDataException("Required property 'number' missing at " + reader.getPath());
        } else if (name == null) {
            throw new JsonDataException("Required property 'name' missing at " + reader.getPath());
        } else if (link == null) {
            throw new JsonDataException("Required property 'link' missing at " + reader.getPath());
        } else if (img == null) {
            throw new JsonDataException("Required property 'img' missing at " + reader.getPath());
        } else if (show == null) {
            throw new JsonDataException("Required property 'show' missing at " + reader.getPath());
        } else {
            int showInt = show.intValue();
            if (price != null) {
                // Reached only with all seven values present; for example, id 7, show 1 and price
                // 9.5 become new Product(7, number, name, link, img, 1, 9.5f).
                return new Product(idInt, number, name, link, img, showInt, price.floatValue());
            }
            throw new JsonDataException("Required property 'price' missing at " + reader.getPath());
        }
    }

    @Override
    public void toJson(JsonWriter writer, Product value) throws IOException {
        Intrinsics.checkParameterIsNotNull(writer, "writer");
        if (value != null) {
            // Keys go out in the same order as the options that fromJson matches against.
            writer.beginObject();
            writer.name("id");
            this.intAdapter.toJson(writer, Integer.valueOf(value.getId()));
            writer.name("number");
            this.stringAdapter.toJson(writer, value.getNumber());
            writer.name("name");
            this.stringAdapter.toJson(writer, value.getName());
            writer.name("link");
            this.stringAdapter.toJson(writer, value.getLink());
            writer.name("img");
            this.stringAdapter.toJson(writer, value.getImg());
            writer.name("show");
            this.intAdapter.toJson(writer, Integer.valueOf(value.getShow()));
            writer.name("price");
            this.floatAdapter.toJson(writer, Float.valueOf(value.getPrice()));
            writer.endObject();
            return;
        }
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        return "GeneratedJsonAdapter(Product)";
    }
}
