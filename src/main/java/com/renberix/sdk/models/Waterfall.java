/*
 * Defines the protobuf message that carries a mediation waterfall configuration, and its encoding
 * to and from the wire. The message holds three repeated nested-message lists (elements, apps,
 * channels), an optional nested StrategyWaterFall, and several scalar settings. A Builder collects
 * the field values, and build() hands them to the full constructor. ProtoAdapter_Waterfall reads
 * and writes the fields by tag number, 1 through 10. Tags it does not recognise are kept as
 * unknown-field bytes, so they are written out again on encode. equals, hashCode, toString and
 * redact all read the same ten fields, so adding a field means updating every one of them, the
 * adapter and the Builder together.
 */
package com.renberix.sdk.models;

import android.os.Parcelable;

import com.egrows.sdk.wire.AndroidMessage;
import com.egrows.sdk.wire.FieldEncoding;
import com.egrows.sdk.wire.ProtoAdapter;
import com.egrows.sdk.wire.ProtoReader;
import com.egrows.sdk.wire.ProtoWriter;
import com.egrows.sdk.wire.WireField;
import com.egrows.sdk.wire.internal.Internal;
import com.egrows.sdk.wire.okio.ByteString;

import java.io.IOException;
import java.util.List;

public final class Waterfall extends AndroidMessage<Waterfall, Waterfall.Builder> {
    /**
     * The single adapter shared by encoding, decoding, redaction and the Parcelable creator below.
     * CREATOR is initialised after this line, so this field must stay declared first.
     */
    public static final ProtoAdapter<Waterfall> ADAPTER = new ProtoAdapter_Waterfall();

    /**
     * Built from ADAPTER, so parcelling an instance goes through the same protobuf adapter as
     * network encoding.
     */
    public static final Parcelable.Creator<Waterfall> CREATOR = AndroidMessage.newCreator(ADAPTER);

    /**
     * These defaults are applied only by the Builder constructor, so a message built through
     * Builder starts with empty strings and false rather than null. The public constructors apply
     * no defaults.
     */
    public static final String DEFAULT_RULE_ID = "";
    public static final String DEFAULT_RV_CALLBACK_URL = "";
    public static final String DEFAULT_STRATEGY_ID = "";
    public static final Boolean DEFAULT_ENABLE_AB_TEST = false;


    /**
     * Repeated field: on decode, each occurrence of tag 1 adds one element to the list, in the
     * order the elements appear in the input.
     */
    @WireField(
            tag = 1,
            adapter = "com.renberix.sdk.models.MediationElement#ADAPTER",
            label = WireField.Label.REPEATED
    )
    public final List<MediationElement> elements;


    @WireField(
            tag = 2,
            adapter = "com.renberix.sdk.models.MediationApp#ADAPTER",
            label = WireField.Label.REPEATED
    )
    public final List<MediationApp> apps;


    /**
     * Encoded as an unsigned 32-bit varint but held in a Java Integer. It may be null when the
     * constructor is called directly.
     */
    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer single_channel_timeout;


    @WireField(
            tag = 4,
            adapter = "com.renberix.sdk.models.MediationChannel#ADAPTER",
            label = WireField.Label.REPEATED
    )
    public final List<MediationChannel> channels;


    @WireField(
            tag = 5,
            adapter = "com.squareup.wire.ProtoAdapter#BOOL"
    )
    public final Boolean enable_ab_test;


    /**
     * A nested message with no Builder default, so it stays null unless a caller or the decoder
     * sets it.
     */
    @WireField(
            tag = 6,
            adapter = "com.renberix.sdk.models.StrategyWaterFall#ADAPTER"
    )
    public final StrategyWaterFall strategy_waterfall;

    @WireField(
            tag = 7,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String strategy_id;

    @WireField(
            tag = 8,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String rule_id;

    @WireField(
            tag = 9,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String rv_callback_url;



    @WireField(
            tag = 10,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer strategy_expire_timestamp;

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_SINGLE_CHANNEL_TIMEOUT = 0;

    /**
     * Points at the same constant as the timeout default, so both fields default to 0. Changing
     * DEFAULT_SINGLE_CHANNEL_TIMEOUT also changes this default.
     */
    public static final Integer DEFAULT_STRATEGY_EXPIRE_TIMESTAMP = DEFAULT_SINGLE_CHANNEL_TIMEOUT;

    /**
     * Convenience form for messages that carry no unknown fields; it passes ByteString.EMPTY.
     */
    public Waterfall(List<MediationElement> elements, List<MediationApp> apps, Integer single_channel_timeout, List<MediationChannel> channels, Boolean enable_ab_test, StrategyWaterFall strategy_waterfall, String strategy_id, String rule_id, String rv_callback_url, Integer strategy_expire_timestamp) {
        this(elements, apps, single_channel_timeout, channels, enable_ab_test, strategy_waterfall, strategy_id, rule_id, rv_callback_url, strategy_expire_timestamp, ByteString.EMPTY);
    }

    /**
     * The three lists go through Internal.immutableCopyOf. Scalar and nested-message values are
     * stored exactly as passed and may be null. equals, hashCode and toString call methods on the
     * lists without null checks, so they rely on those fields being set.
     */
    public Waterfall(List<MediationElement> elements, List<MediationApp> apps, Integer single_channel_timeout, List<MediationChannel> channels, Boolean enable_ab_test, StrategyWaterFall strategy_waterfall, String strategy_id, String rule_id, String rv_callback_url, Integer strategy_expire_timestamp, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.elements = Internal.immutableCopyOf("elements", elements);
        this.apps = Internal.immutableCopyOf("apps", apps);
        this.single_channel_timeout = single_channel_timeout;
        this.channels = Internal.immutableCopyOf("channels", channels);
        this.enable_ab_test = enable_ab_test;
        this.strategy_waterfall = strategy_waterfall;
        this.strategy_id = strategy_id;
        this.rule_id = rule_id;
        this.rv_callback_url = rv_callback_url;
        this.strategy_expire_timestamp = strategy_expire_timestamp;
    }

    @Override
    public boolean equals(Object other) {
        // Unknown-field bytes are compared first. Two messages with identical known fields but
        // different unknown bytes are therefore unequal.
        if (other == this) {
            return true;
        } else if (!(other instanceof Waterfall)) {
            return false;
        } else {
            Waterfall o = (Waterfall) other;
            // Internal.equals is used only for the fields that can be null. The lists are compared
            // directly with List.equals, so their order matters.
            return this.unknownFields().equals(o.unknownFields()) && this.elements.equals(o.elements) && this.apps.equals(o.apps) && Internal.equals(this.single_channel_timeout, o.single_channel_timeout) && this.channels.equals(o.channels) && Internal.equals(this.enable_ab_test, o.enable_ab_test) && Internal.equals(this.strategy_waterfall, o.strategy_waterfall) && Internal.equals(this.strategy_id, o.strategy_id) && Internal.equals(this.rule_id, o.rule_id) && Internal.equals(this.rv_callback_url, o.rv_callback_url) && Internal.equals(this.strategy_expire_timestamp, o.strategy_expire_timestamp);
        }
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field, and 0 means "not yet computed". A
        // message whose hash really works out to 0 is recomputed on every call, but it gives the
        // same answer each time.
        int result = this.hashCode;
        int expireHash;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            // Standard 37-multiplier chain: each step adds one field's hash to the running value
            // and multiplies by 37. A null field contributes 0. For example, if the unknown-field
            // hash is 1 and the elements hash is 2, the running value goes 1*37 = 37, then
            // (37+2)*37 = 1443, before apps is added.
            int i = result * 37;
            int hashCode = this.elements.hashCode();
            i = (i + hashCode) * 37;
            hashCode = this.apps.hashCode();
            i = (i + hashCode) * 37;
            Integer timeout = this.single_channel_timeout;
            hashCode = timeout != null ? timeout.hashCode() : 0;
            i = (i + hashCode) * 37;
            hashCode = this.channels.hashCode();
            i = (i + hashCode) * 37;
            Boolean abTest = this.enable_ab_test;
            hashCode = abTest != null ? abTest.hashCode() : 0;

            i = (i + hashCode) * 37;
            StrategyWaterFall strategyWaterfall = this.strategy_waterfall;
            hashCode = strategyWaterfall != null ? strategyWaterfall.hashCode() : 0;

            i = (i + hashCode) * 37;
            String text = this.strategy_id;
            hashCode = text != null ? text.hashCode() : 0;

            i = (i + hashCode) * 37;
            text = this.rule_id;
            hashCode = text != null ? text.hashCode() : 0;

            i = (i + hashCode) * 37;
            text = this.rv_callback_url;
            hashCode = text != null ? text.hashCode() : 0;

            i = (i + hashCode) * 37;
            Integer expireTimestamp = this.strategy_expire_timestamp;
            if (expireTimestamp != null) {
                expireHash = expireTimestamp.hashCode();
            } else {
                expireHash = 0;
            }
            // The last field is added without a trailing multiply, matching the usual
            // generated-message pattern.
            result = i + expireHash;
            this.hashCode = result;
        }

        return result;
    }

    @Override
    public Builder newBuilder() {
        // The Builder constructor first writes all the defaults. Every one of them is then
        // overwritten here with this message's values, including nulls.
        Builder builder = new Builder();
        // Internal.copyOf is used here because the Builder's lists are expected to be mutable,
        // unlike the message's own lists.
        builder.elements = Internal.copyOf("elements", this.elements);
        builder.apps = Internal.copyOf("apps", this.apps);
        builder.single_channel_timeout = this.single_channel_timeout;
        builder.channels = Internal.copyOf("channels", this.channels);
        builder.enable_ab_test = this.enable_ab_test;
        builder.strategy_waterfall = this.strategy_waterfall;
        builder.strategy_id = this.strategy_id;
        builder.rule_id = this.rule_id;
        builder.rv_callback_url = this.rv_callback_url;
        builder.strategy_expire_timestamp = this.strategy_expire_timestamp;
        // Carries the unknown bytes over, so that rebuilding from this Builder keeps them.
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        // Each present field is appended with a leading ", ". Empty lists and null values are
        // skipped entirely rather than printed.
        StringBuilder builder = new StringBuilder();
        if (!this.elements.isEmpty()) {
            builder.append(", elements=").append(this.elements);
        }

        if (!this.apps.isEmpty()) {
            builder.append(", apps=").append(this.apps);
        }

        if (this.single_channel_timeout != null) {
            builder.append(", single_channel_timeout=").append(this.single_channel_timeout);
        }

        if (!this.channels.isEmpty()) {
            builder.append(", channels=").append(this.channels);
        }

        if (this.enable_ab_test != null) {
            builder.append(", enable_ab_test=").append(this.enable_ab_test);
        }

        if (this.strategy_waterfall != null) {
            builder.append(", strategy_waterfall=").append(this.strategy_waterfall);
        }

        if (this.strategy_id != null) {
            builder.append(", strategy_id=").append(this.strategy_id);
        }

        if (this.rule_id != null) {
            builder.append(", rule_id=").append(this.rule_id);
        }

        if (this.rv_callback_url != null) {
            builder.append(", rv_callback_url=").append(this.rv_callback_url);
        }

        if (this.strategy_expire_timestamp != null) {
            builder.append(", strategy_expire_timestamp=").append(this.strategy_expire_timestamp);
        }

        // Replaces the first two characters, the leading ", " of the first field, with the type
        // name. For example, if only rule_id is "r" the text goes from ", rule_id=r" to
        // "Waterfall{rule_id=r}". With nothing appended, StringBuilder.replace clamps the end
        // index on the empty buffer and the result is "Waterfall{}".
        return builder.replace(0, 2, "Waterfall{").append('}').toString();
    }

    /**
     * Maps a Waterfall to protobuf bytes and back, using the nested types' own ADAPTER instances
     * for message fields.
     */
    private static final class ProtoAdapter_Waterfall extends ProtoAdapter<Waterfall> {
        public ProtoAdapter_Waterfall() {
            // LENGTH_DELIMITED is the wire type used when this message is embedded as a field of
            // another message, as WaterfallRequest does with tag 2.
            super(FieldEncoding.LENGTH_DELIMITED, Waterfall.class);
        }

        @Override
        public int encodedSize(Waterfall value) {
            // asRepeated() sizes each list element as its own tag-1 entry.
            int size = MediationElement.ADAPTER.asRepeated().encodedSizeWithTag(1, value.elements);
            size += MediationApp.ADAPTER.asRepeated().encodedSizeWithTag(2, value.apps);
            size += ProtoAdapter.UINT32.encodedSizeWithTag(3, value.single_channel_timeout);
            size += MediationChannel.ADAPTER.asRepeated().encodedSizeWithTag(4, value.channels);
            size += ProtoAdapter.BOOL.encodedSizeWithTag(5, value.enable_ab_test);
            size += StrategyWaterFall.ADAPTER.encodedSizeWithTag(6, value.strategy_waterfall);
            size += ProtoAdapter.STRING.encodedSizeWithTag(7, value.strategy_id);
            size += ProtoAdapter.STRING.encodedSizeWithTag(8, value.rule_id);
            size += ProtoAdapter.STRING.encodedSizeWithTag(9, value.rv_callback_url);
            size += ProtoAdapter.UINT32.encodedSizeWithTag(10, value.strategy_expire_timestamp);
            // Unknown fields are written back verbatim, so their raw byte count is added as is.
            return size + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, Waterfall value) throws IOException {
            MediationElement.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.elements);
            MediationApp.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.apps);
            ProtoAdapter.UINT32.encodeWithTag(writer, 3, value.single_channel_timeout);
            MediationChannel.ADAPTER.asRepeated().encodeWithTag(writer, 4, value.channels);
            ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.enable_ab_test);
            StrategyWaterFall.ADAPTER.encodeWithTag(writer, 6, value.strategy_waterfall);
            ProtoAdapter.STRING.encodeWithTag(writer, 7, value.strategy_id);
            ProtoAdapter.STRING.encodeWithTag(writer, 8, value.rule_id);
            ProtoAdapter.STRING.encodeWithTag(writer, 9, value.rv_callback_url);
            ProtoAdapter.UINT32.encodeWithTag(writer, 10, value.strategy_expire_timestamp);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public Waterfall decode(ProtoReader reader) throws IOException {
            // Fields missing from the input keep the Builder defaults: 0, false or an empty string
            // for the scalars, empty lists, and null for strategy_waterfall.
            Builder builder = new Builder();

            // The cursor returned here must be passed back to endMessage once the loop ends. That
            // pairing is what bounds this message inside an enclosing length-delimited field.
            long cursor = reader.beginMessage();
            int tag;
            // nextTag returns -1 at the end of this message's bytes, and the loop stops there.
            while((tag = reader.nextTag()) != -1L) {
                switch (tag) {
                    case 1:
                        // Appends directly to the Builder's mutable list rather than calling the
                        // elements() setter. This is how repeated occurrences accumulate.
                        builder.elements.add(MediationElement.ADAPTER.decode(reader));
                        break;
                    case 2:
                        builder.apps.add(MediationApp.ADAPTER.decode(reader));
                        break;
                    case 3:
                        // Scalar fields go through their setters, so if a tag appears more than
                        // once, the last value read wins.
                        builder.single_channel_timeout(ProtoAdapter.UINT32.decode(reader));
                        break;
                    case 4:
                        builder.channels.add(MediationChannel.ADAPTER.decode(reader));
                        break;
                    case 5:
                        builder.enable_ab_test(ProtoAdapter.BOOL.decode(reader));
                        break;
                    case 6:
                        builder.strategy_waterfall(StrategyWaterFall.ADAPTER.decode(reader));
                        break;
                    case 7:
                        builder.strategy_id(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 8:
                        builder.rule_id(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 9:
                        builder.rv_callback_url(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 10:
                        builder.strategy_expire_timestamp(ProtoAdapter.UINT32.decode(reader));
                        break;
                    default:
                        // An unrecognised tag is read as a raw value of its own wire type and
                        // stored as an unknown field. It is therefore skipped correctly and
                        // survives re-encoding.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();

                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }

            reader.endMessage(cursor);

            // build() passes the lists to the constructor, and the constructor runs them through
            // immutableCopyOf.
            return builder.build();
        }

        @Override
        public Waterfall redact(Waterfall value) {
            Builder builder = value.newBuilder();
            Internal.redactElements(builder.elements, MediationElement.ADAPTER);
            Internal.redactElements(builder.apps, MediationApp.ADAPTER);
            Internal.redactElements(builder.channels, MediationChannel.ADAPTER);
            StrategyWaterFall strategyWaterfall = builder.strategy_waterfall;
            if (strategyWaterfall != null) {
                builder.strategy_waterfall = StrategyWaterFall.ADAPTER.redact(strategyWaterfall);
            }

            // Redaction removes the unknown bytes too, since their contents cannot be inspected
            // field by field.
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * Mutable holder whose public fields are read directly by decode, redact and newBuilder, as
     * well as through the fluent setters.
     */
    public static final class Builder extends com.egrows.sdk.wire.Message.Builder<Waterfall, Builder> {
        public List<MediationElement> elements;
        public List<MediationApp> apps;
        public Integer single_channel_timeout;
        public List<MediationChannel> channels;
        public Boolean enable_ab_test;
        public StrategyWaterFall strategy_waterfall;
        public String strategy_id;
        public String rule_id;
        public String rv_callback_url;

        public Integer strategy_expire_timestamp;

        /**
         * Scalar defaults come from the Waterfall constants. The lists start as new mutable lists
         * so that decode can append to them.
         */
        public Builder() {
            this.single_channel_timeout = Waterfall.DEFAULT_SINGLE_CHANNEL_TIMEOUT;
            this.enable_ab_test =Waterfall.DEFAULT_ENABLE_AB_TEST;
            this.strategy_id = Waterfall.DEFAULT_STRATEGY_ID;
            this.rule_id = Waterfall.DEFAULT_RULE_ID;
            this.rv_callback_url = Waterfall.DEFAULT_RV_CALLBACK_URL;
            this.strategy_expire_timestamp = Waterfall.DEFAULT_STRATEGY_EXPIRE_TIMESTAMP;
            this.elements = Internal.newMutableList();
            this.apps = Internal.newMutableList();
            this.channels = Internal.newMutableList();
        }

        /**
         * Internal.checkElementsNotNull is called on the argument first. The list is then stored
         * as given, not copied here, so later changes to it by the caller are visible to build().
         */
        public Waterfall.Builder elements(List<MediationElement> elements) {
            Internal.checkElementsNotNull(elements);
            this.elements = elements;
            return this;
        }

        public Waterfall.Builder apps(List<MediationApp> apps) {
            Internal.checkElementsNotNull(apps);
            this.apps = apps;
            return this;
        }

        public Waterfall.Builder single_channel_timeout(Integer single_channel_timeout) {
            this.single_channel_timeout = single_channel_timeout;
            return this;
        }

        public Waterfall.Builder channels(List<MediationChannel> channels) {
            Internal.checkElementsNotNull(channels);
            this.channels = channels;
            return this;
        }

        public Waterfall.Builder enable_ab_test(Boolean enable_ab_test) {
            this.enable_ab_test = enable_ab_test;
            return this;
        }

        public Waterfall.Builder strategy_waterfall(StrategyWaterFall strategy_waterfall) {
            this.strategy_waterfall = strategy_waterfall;
            return this;
        }

        public Waterfall.Builder strategy_id(String strategy_id) {
            this.strategy_id = strategy_id;
            return this;
        }

        public Waterfall.Builder rule_id(String rule_id) {
            this.rule_id = rule_id;
            return this;
        }


        public Waterfall.Builder rv_callback_url(String rv_callback_url) {
            this.rv_callback_url = rv_callback_url;
            return this;
        }


        public Waterfall.Builder strategy_expire_timestamp(Integer strategy_expire_timestamp) {
            this.strategy_expire_timestamp = strategy_expire_timestamp;
            return this;
        }


        @Override
        public Waterfall build() {
            return new Waterfall(this.elements, this.apps, this.single_channel_timeout, this.channels, this.enable_ab_test, this.strategy_waterfall, this.strategy_id, this.rule_id, this.rv_callback_url, this.strategy_expire_timestamp, super.buildUnknownFields());
        }
    }
}
