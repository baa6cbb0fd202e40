/*
 * Defines a protobuf message that pairs a BidRequest, at tag 1, with a Waterfall, at tag 2. Both
 * fields are optional and nullable, and its Builder sets no defaults, so a missing field decodes
 * to null. Encoding and decoding hand each field to its type's own ADAPTER, so the nested
 * Waterfall runs through Waterfall's adapter and keeps its own unknown fields. Unknown tags at
 * this level are preserved, and redaction recurses into both nested messages.
 */
package com.renberix.sdk.models;

import android.os.Parcelable;

import com.egrows.sdk.sdk.common.models.BidRequest;
import com.egrows.sdk.wire.AndroidMessage;
import com.egrows.sdk.wire.FieldEncoding;
import com.egrows.sdk.wire.ProtoAdapter;
import com.egrows.sdk.wire.ProtoReader;
import com.egrows.sdk.wire.ProtoWriter;
import com.egrows.sdk.wire.WireField;
import com.egrows.sdk.wire.internal.Internal;
import com.egrows.sdk.wire.okio.ByteString;

import java.io.IOException;

public final class WaterfallRequest extends AndroidMessage<WaterfallRequest, WaterfallRequest.Builder> {
    /**
     * Shared adapter for encoding, decoding, redaction and the Parcelable creator. It must be
     * declared before CREATOR.
     */
    public static final ProtoAdapter<WaterfallRequest> ADAPTER = new ProtoAdapter_WaterfallRequest();

    public static final Parcelable.Creator<WaterfallRequest> CREATOR = AndroidMessage.newCreator(ADAPTER);


    /**
     * Nested message from the common models package. A message built through Builder leaves it
     * null unless it is set.
     */
    @WireField(
            tag = 1,
            adapter = "com.egrows.sdk.sdk.common.models.BidRequest#ADAPTER"
    )
    public final BidRequest bidRequest;


    /**
     * Embedded Waterfall, encoded as a length-delimited field through Waterfall.ADAPTER.
     */
    @WireField(
            tag = 2,
            adapter = "com.renberix.sdk.models.Waterfall#ADAPTER"
    )
    public final Waterfall waterfall;

    private static final long serialVersionUID = 0L;

    public WaterfallRequest(BidRequest bidRequest, Waterfall waterfall) {
        this(bidRequest, waterfall, ByteString.EMPTY);
    }

    /**
     * Both values are stored as given, with no defaults or copying, so either may be null.
     */
    public WaterfallRequest(BidRequest bidRequest, Waterfall waterfall, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.bidRequest = bidRequest;
        this.waterfall = waterfall;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof WaterfallRequest)) {
            return false;
        } else {
            WaterfallRequest o = (WaterfallRequest)other;
            // Unknown bytes are compared first, then both nullable fields through Internal.equals.
            return this.unknownFields().equals(o.unknownFields()) && Internal.equals(this.bidRequest, o.bidRequest) && Internal.equals(this.waterfall, o.waterfall);
        }
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited field, and a value of 0 means "compute again".
        int result = this.hashCode;
        int waterfallHash;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            int i = result * 37;
            BidRequest request = this.bidRequest;
            // result is reused to hold the bidRequest hash, a null field contributing 0. The
            // unknown-field hash has already been folded into i.
            result = request != null ? request.hashCode() : 0;

            i = (i + result) * 37;
            Waterfall currentWaterfall = this.waterfall;
            if (currentWaterfall != null) {
                waterfallHash = currentWaterfall.hashCode();
            } else {
                waterfallHash = 0;
            }

            // With no unknown fields and both fields null, the result is 0, so such an instance
            // recomputes its hash on every call.
            result = i + waterfallHash;
            this.hashCode = result;
        }

        return result;
    }

    @Override
    public WaterfallRequest.Builder newBuilder() {
        // The nested messages are shared with the Builder by reference, not copied.
        WaterfallRequest.Builder builder = new WaterfallRequest.Builder();
        builder.bidRequest = this.bidRequest;
        builder.waterfall = this.waterfall;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.bidRequest != null) {
            builder.append(", bidRequest=").append(this.bidRequest);
        }

        if (this.waterfall != null) {
            builder.append(", waterfall=").append(this.waterfall);
        }

        // The leading ", " of the first present field is swapped for the type name. An instance
        // with both fields null prints "WaterfallRequest{}".
        return builder.replace(0, 2, "WaterfallRequest{").append('}').toString();
    }

    private static final class ProtoAdapter_WaterfallRequest extends ProtoAdapter<WaterfallRequest> {
        public ProtoAdapter_WaterfallRequest() {
            super(FieldEncoding.LENGTH_DELIMITED, WaterfallRequest.class);
        }

        @Override
        public int encodedSize(WaterfallRequest value) {
            // Must cover the same tags as encode() so that an enclosing length prefix stays
            // correct.
            int size = BidRequest.ADAPTER.encodedSizeWithTag(1, value.bidRequest);
            size += Waterfall.ADAPTER.encodedSizeWithTag(2, value.waterfall);
            return size + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, WaterfallRequest value) throws IOException {
            BidRequest.ADAPTER.encodeWithTag(writer, 1, value.bidRequest);
            Waterfall.ADAPTER.encodeWithTag(writer, 2, value.waterfall);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public WaterfallRequest decode(ProtoReader reader) throws IOException {
            WaterfallRequest.Builder builder = new WaterfallRequest.Builder();

            // The cursor from beginMessage must be passed to endMessage once the loop ends, to
            // close this message's bounds.
            long cursor = reader.beginMessage();

            int tag;
            while((tag = reader.nextTag()) != -1) {

                switch (tag) {
                    case 1:
                        // If tag 1 appears more than once, the last BidRequest read replaces the
                        // earlier one.
                        builder.bidRequest(BidRequest.ADAPTER.decode(reader));
                        break;
                    case 2:
                        builder.waterfall(Waterfall.ADAPTER.decode(reader));
                        break;
                    default:
                        // Any unrecognised tag is decoded by its wire type and kept as unknown
                        // bytes.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }


            reader.endMessage(cursor);

            return builder.build();
        }

        @Override
        public WaterfallRequest redact(WaterfallRequest value) {
            WaterfallRequest.Builder builder = value.newBuilder();
            BidRequest bidRequest = builder.bidRequest;
            if (bidRequest != null) {
                builder.bidRequest = BidRequest.ADAPTER.redact(bidRequest);
            }

            Waterfall waterfall = builder.waterfall;
            if (waterfall != null) {
                builder.waterfall = Waterfall.ADAPTER.redact(waterfall);
            }

            builder.clearUnknownFields();
            return builder.build();
        }
    }

    public static final class Builder extends com.egrows.sdk.wire.Message.Builder<WaterfallRequest, WaterfallRequest.Builder> {
        public BidRequest bidRequest;
        public Waterfall waterfall;

        /**
         * No defaults are set, unlike Waterfall.Builder, so unset fields build as null.
         */
        public Builder() {
        }

        public WaterfallRequest.Builder bidRequest(BidRequest bidRequest) {
            this.bidRequest = bidRequest;
            return this;
        }

        public WaterfallRequest.Builder waterfall(Waterfall waterfall) {
            this.waterfall = waterfall;
            return this;
        }

        @Override
        public WaterfallRequest build() {
            // Collects any unknown fields added to this Builder and passes them to the full
            // constructor.
            return new WaterfallRequest(this.bidRequest, this.waterfall, super.buildUnknownFields());
        }
    }
}
