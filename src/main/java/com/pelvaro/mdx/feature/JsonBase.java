package com.pelvaro.mdx.feature;

import a.b.a.a.j;

public class JsonBase {
    @Override
    public String toString() {
        // Builds a new j on every call and passes it this object with its runtime class.
        j json = new j();
        return json.a(this, this.getClass());
    }
}
