/*
 * Immutable product record decoded from JSON. Equality and hashing cover all seven fields, which
 * the list adapter's diffing uses to decide whether a row must be rebound. toString lists every
 * field in declaration order.
 */
package com.Syvinix.Translate.productfeed;

import com.squareup.moshi.JsonClass;

import kotlin.jvm.internal.Intrinsics;

/**
 * generateAdapter = true pairs this class with ProductJsonAdapter, which Moshi locates by that
 * naming convention instead of using reflection.
 */
@JsonClass(generateAdapter = true)
public final class Product {
    private final int id;
    private final String number;
    private final String name;
    private final String link;
    private final String img;
    private final int show;
    private final float price;

    /**
     * The four strings must be non-null; the checks throw otherwise, so a constructed Product
     * never holds a null string.
     */
    public Product(int id, String number, String name, String link, String img, int show, float price) {
        Intrinsics.checkParameterIsNotNull(number, "number");
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(link, "link");
        Intrinsics.checkParameterIsNotNull(img, "img");
        this.id = id;
        this.number = number;
        this.name = name;
        this.link = link;
        this.img = img;
        this.show = show;
        this.price = price;
    }

    public final int getId() {
        return this.id;
    }

    public final String getImg() {
        return this.img;
    }

    public final String getLink() {
        return this.link;
    }

    public final String getName() {
        return this.name;
    }

    public final String getNumber() {
        return this.number;
    }

    public final float getPrice() {
        return this.price;
    }

    public final int getShow() {
        return this.show;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Product) {
                Product product = (Product) other;
                if (this.id == product.id && Intrinsics.areEqual(this.number, product.number) && Intrinsics.areEqual(this.name, product.name) && Intrinsics.areEqual(this.link, product.link) && Intrinsics.areEqual(this.img, product.img)) {
                    // Float.compare makes two NaN prices equal but tells 0.0 and -0.0 apart, which
                    // matches floatToIntBits in hashCode, so equal products always hash alike.
                    if ((this.show == product.show) && Float.compare(this.price, product.price) == 0) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Standard multiply-by-31 fold over the fields in declaration order, id first and price
        // last, keeping it consistent with equals.
        int result = this.id * 31;
        String number = this.number;
        int withNumber = (result + (number != null ? number.hashCode() : 0)) * 31;
        String name = this.name;
        int withName = (withNumber + (name != null ? name.hashCode() : 0)) * 31;
        String link = this.link;
        int withLink = (withName + (link != null ? link.hashCode() : 0)) * 31;
        String img = this.img;
        return ((((withLink + (img != null ? img.hashCode() : 0)) * 31) + this.show) * 31) + Float.floatToIntBits(this.price);
    }

    @Override
    public String toString() {
        return "Product(id=" + this.id + ", number=" + this.number + ", name=" + this.name + ", link=" + this.link + ", img=" + this.img + ", show=" + this.show + ", price=" + this.price + ")";
    }
}
