/*
 * Groups the types that carry an offers response: a status code, a count, pages, an array of
 * offers and a block of app information. Offer and the three small types it holds implement
 * Parcelable, so an Offer can be written to a Parcel and rebuilt field by field. The outer class
 * and Information cannot be parcelled. isValid is the check that a response carries usable offers.
 */
package com.garvera.winner.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OfferBean {

    /**
     * Two image address strings. writeToParcel and the Parcel constructor both handle lowres
     * before hires, and that order must stay the same in both.
     */
    public static class Thumbnail implements Parcelable {
        public String lowres;
        public String hires;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.lowres);
            dest.writeString(this.hires);
        }

        public Thumbnail() {
        }

        protected Thumbnail(Parcel in) {
            this.lowres = in.readString();
            this.hires = in.readString();
        }

        /**
         * Offer rebuilds its thumbnail through readParcelable with this class's loader, and that
         * lookup finds this CREATOR.
         */
        public static final Parcelable.Creator<Thumbnail> CREATOR = new Parcelable.Creator<Thumbnail>() {
            @Override
            public Thumbnail createFromParcel(Parcel source) {
                return new Thumbnail(source);
            }

            @Override
            public Thumbnail[] newArray(int size) {
                return new Thumbnail[size];
            }
        };
    }

    /**
     * An int amount plus its readable text, written and read in that order.
     */
    public static class PayoutTime implements Parcelable {
        public int amount;
        public String readable;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.amount);
            dest.writeString(this.readable);
        }

        public PayoutTime() {
        }

        protected PayoutTime(Parcel in) {
            this.amount = in.readInt();
            this.readable = in.readString();
        }

        public static final Parcelable.Creator<PayoutTime> CREATOR = new Parcelable.Creator<PayoutTime>() {
            @Override
            public PayoutTime createFromParcel(Parcel source) {
                return new PayoutTime(source);
            }

            @Override
            public PayoutTime[] newArray(int size) {
                return new PayoutTime[size];
            }
        };
    }

    /**
     * Offer stores these as an array and parcels them with writeTypedArray, which depends on this
     * CREATOR on the read side.
     */
    public static class OfferType implements Parcelable {
        public int offer_type_id;
        public String readable;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.offer_type_id);
            dest.writeString(this.readable);
        }

        public OfferType() {
        }

        protected OfferType(Parcel in) {
            this.offer_type_id = in.readInt();
            this.readable = in.readString();
        }

        public static final Parcelable.Creator<OfferType> CREATOR = new Parcelable.Creator<OfferType>() {
            @Override
            public OfferType createFromParcel(Parcel source) {
                return new OfferType(source);
            }

            @Override
            public OfferType[] newArray(int size) {
                return new OfferType[size];
            }
        };
    }

    public static class Offer implements Parcelable {
        public String title;
        public int offer_id;
        public String teaser;
        public String required_actions;
        public String detailed_actions_text;
        public String link;
        public OfferType[] offer_types;
        public int payout;
        public PayoutTime time_to_payout;
        public Thumbnail thumbnail;
        public String store_id;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The field order here defines the Parcel layout. The Parcel constructor reads the same
         * eleven values in the same sequence, so adding or moving a field means changing both
         * methods.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeInt(this.offer_id);
            dest.writeString(this.teaser);
            dest.writeString(this.required_actions);
            dest.writeString(this.detailed_actions_text);
            dest.writeString(this.link);
            // writeTypedArray writes the element count and then each element without its class
            // name, so the read side must name the type itself, as
            // createTypedArray(OfferType.CREATOR) does.
            dest.writeTypedArray(this.offer_types, flags);
            dest.writeInt(this.payout);
            // writeParcelable records each object's class name before its fields, which is why
            // readParcelable below needs only a class loader to find the matching CREATOR.
            dest.writeParcelable(this.time_to_payout, flags);
            dest.writeParcelable(this.thumbnail, flags);
            dest.writeString(this.store_id);
        }

        public Offer() {
        }

        protected Offer(Parcel in) {
            this.title = in.readString();
            this.offer_id = in.readInt();
            this.teaser = in.readString();
            this.required_actions = in.readString();
            this.detailed_actions_text = in.readString();
            this.link = in.readString();
            // A null array written above comes back as null here, not as an empty array.
            this.offer_types = in.createTypedArray(OfferType.CREATOR);
            this.payout = in.readInt();
            this.time_to_payout = in.readParcelable(PayoutTime.class.getClassLoader());
            this.thumbnail = in.readParcelable(Thumbnail.class.getClassLoader());
            this.store_id = in.readString();
        }

        public static final Parcelable.Creator<Offer> CREATOR = new Parcelable.Creator<Offer>() {
            @Override
            public Offer createFromParcel(Parcel source) {
                return new Offer(source);
            }

            @Override
            public Offer[] newArray(int size) {
                return new Offer[size];
            }
        };
    }

    /**
     * Plain fields with no Parcel support; they are not part of the Offer layout.
     */
    public static class Information {
        public String app_name;
        public String virtual_currency;
        public Boolean virtual_currency_sale_enabled;
        public String country;
        public String language;
        public String support_url;
        public String placement_id;
        public String appid;
    }

    public String code;
    public int count;
    public Offer[] offers;
    public int pages;
    public Information information;
    public String message;

    /**
     * True only when code matches "ok" in any letter case and count is positive; a null code also
     * gives false. For example, code "OK" with count 3 passes, while "ok" with count 0 fails.
     */
    public boolean isValid() {
        return "ok".equalsIgnoreCase(code) && count > 0;
    }
}
