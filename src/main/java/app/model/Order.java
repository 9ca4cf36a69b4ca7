/*
 * Holds one order with its totals, coupon code and two public lists, Payment entries and Item
 * lines. The order total, discount and count are stored as given; nothing here sums payments or
 * items to check them against total.
 */
package app.model;

import java.util.ArrayList;

public class Order {
    /**
     * The order status is a string, while each Payment keeps its own status as an int; the two are
     * set separately.
     */
    private String status;
    private int orderId;
    private int total;
    private int discount;
    private int count;
    private String couponCode;
    /**
     * Both lists start empty and are public, so callers add entries directly rather than through
     * setters.
     */
    public ArrayList<Payment> payments = new ArrayList<>();
    public ArrayList<Item> items = new ArrayList<>();
    /**
     * One payment: channel name, amount, fee and a numeric status, each null or 0 until set.
     */
    public static class Payment{
        private String channel;
        private int amount;
        private int status;
        private int fee;
        public Payment() {
        }
        public String getChannel() {
            return channel;
        }
        public int getAmount() {
            return amount;
        }
        public int getFee() {
            return fee;
        }
        public void setChannel(String channel) {
            this.channel = channel;
        }
        public void setAmount(int amount) {
            this.amount = amount;
        }
        public void setStatus(int status) {
            this.status = status;
        }
        public void setFee(int fee) {
            this.fee = fee;
        }
    }
    /**
     * One order line: product id, name, price and quantity, stored as given; no line total is
     * computed here.
     */
    public static class Item{
        private int productId;
        private String name;
        private int price;
        private int quantity;

        public Item() {
        }
        public String getName() {
            return name;
        }
        public void setProductId(int productId) {
            this.productId = productId;
        }
        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }
        public void setName(String name) {
            this.name = name;
        }
        public void setPrice(int price) {
            this.price = price;
        }
    }

    public Order() {
    }

    public String getStatus() {
        return status;
    }

    public int getOrderId() {
        return orderId;
    }

    public int getTotal() {
        return total;
    }

    public int getCount() {
        return count;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
