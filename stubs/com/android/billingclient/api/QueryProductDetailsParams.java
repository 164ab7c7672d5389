// Stand-in for the Play Billing library's QueryProductDetailsParams: the products (id and type) a details query asks for.
package com.android.billingclient.api;

import java.util.List;

/**
 * The builders store fields as given, with no checks; only the product ids are read back, by
 * BillingClient's product query.
 */
public final class QueryProductDetailsParams {

    public static final class Product {
        private String productId;
        private String productType;

        String getProductId() {
            return productId;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private final Product product = new Product();

            public Builder setProductId(String productId) {
                product.productId = productId;
                return this;
            }

            public Builder setProductType(String productType) {
                product.productType = productType;
                return this;
            }

            public Product build() {
                return product;
            }
        }
    }

    private List<Product> productList;

    List<Product> getProductList() {
        return productList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final QueryProductDetailsParams params = new QueryProductDetailsParams();

        public Builder setProductList(List<Product> productList) {
            params.productList = productList;
            return this;
        }

        public QueryProductDetailsParams build() {
            return params;
        }
    }
}
