/*
 * Immutable value holding the title, description and URL of one third-party entry. Equality is
 * value-based, so two items with the same three strings compare equal and hash alike.
 */
package com.Syvinix.Translate.thirdparty;

import kotlin.jvm.internal.Intrinsics;

public final class ThirdPartyItem {

    private final String title;
    private final String description;
    private final String url;

    public ThirdPartyItem(final String title, final String description, final String url) {
        this.title = title;
        this.description = description;
        this.url = url;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getUrl() {
        return this.url;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ThirdPartyItem) {
                ThirdPartyItem item = (ThirdPartyItem) other;
                // Intrinsics.areEqual compares without failing on null, and two null fields count
                // as equal.
                if (Intrinsics.areEqual(this.title, item.title)
                        && Intrinsics.areEqual(this.description, item.description)
                        && Intrinsics.areEqual(this.url, item.url)) {
                    return true;
                }
            }

            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the hashes as (title*31 + description)*31 + url, with a null field counting as
        // 0. For example, all three null gives 0, and with only the URL set the result is just the
        // URL's hash.
        String value = this.title;
        int urlHash = 0;
        int result = (value != null ? value.hashCode() : 0) * 31;
        value = this.description;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.url;
        if (value != null) {
            urlHash = value.hashCode();
        }

        return result + urlHash;
    }

    @Override
    public String toString() {
        return "ThirdPartyViewState(title=" + this.title + ", description=" + this.description + ", url=" + this.url + ")";
    }
}
