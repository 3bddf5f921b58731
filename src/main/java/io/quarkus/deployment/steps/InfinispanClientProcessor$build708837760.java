/*
 * Builds the Hot Rod client settings for the Infinispan client and hands them to
 * InfinispanRecorder.configureInfinispan in a single startup pass. deploy names the step on the
 * context and then runs deploy_0. deploy_0 fills one Properties object with three protobuf schema
 * texts, a ProtoStreamMarshaller instance and an XML definition of the JOB_DETAILS cache. The
 * slots array is scratch storage local to one deploy call, so several slots hold the same object
 * under different casts. The recorder's result is published on the context under "proxykey74".
 */
package io.quarkus.deployment.steps;

import io.quarkus.infinispan.client.runtime.InfinispanRecorder;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

import java.util.Properties;

import org.infinispan.commons.marshall.ProtoStreamMarshaller;

/**
 * Holds no fields, because all state lives in the slots array and the StartupContext passed in.
 * deploy allocates a fresh array on every call, so the same instance can run it again.
 */
public class InfinispanClientProcessor$build708837760 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        // The step name is set on the context before deploy_0 touches anything, so it is already
        // in place while the recorder call runs.
        context.setCurrentBuildStepName("InfinispanClientProcessor.build");
        // Six elements cover the highest index written in deploy_0, slots[5]; a shorter array
        // would make deploy_0 throw ArrayIndexOutOfBoundsException.
        Object[] slots = new Object[6];
        deploy_0(context, slots);
    }

    /**
     * Expects an array of at least six elements. It writes slots 0, 2, 3, 4 and 5 and reads back
     * only what it wrote itself; the rest of its input comes from the context.
     */
    public void deploy_0(StartupContext context, Object[] slots) {

        // The recorder stays in slots[0] until the configureInfinispan call at the end of this
        // method.
        slots[0] = new InfinispanRecorder();
        // Properties extends Hashtable, so put throws NullPointerException on a null key or value,
        // and a repeated key overwrites the earlier entry. Every key added below is distinct.
        slots[4] = new Properties();

        slots[2] = new ProtoStreamMarshaller();
        // slots[2] and slots[3] refer to one marshaller instance, and that instance is the one
        // later stored under the marshaller key.
        slots[3] = slots[2];
        // props and slots[4] name the same object, so each put below also changes what slots[4]
        // holds.
        Properties props = (Properties) slots[4];
        // Keys of the form infinispan.client.hotrod.protofile.<name> carry schema text keyed by
        // file name. This schema declares JobDetails, Recipient and Trigger in package
        // job.service, and marks JobDetails and Trigger with @Indexed. Those two names appear
        // again as indexed-entity names in the cache XML below, so renaming a message or its
        // package means editing both strings.
        props.put("infinispan.client.hotrod.protofile.library.proto",
                "package job.service;\n\n/* @Indexed */\nmessage JobDetails {\n  optional string id = 1;\n  optional string correlationId = 2;\n  /* @Field(store = Store.YES) */\n  optional string status = 3;//enum\n  optional int64 lastUpdate = 4;\n  optional int32 retries = 5;\n  /* @Field(store = Store.YES)  @SortableField */\n  optional int32 priority = 6;\n  optional int32 executionCounter = 7;\n  optional string scheduledId = 8;\n  optional string payload = 9; //serialized as json to be generic\n  optional Recipient recipient = 10; //serialized as json to be generic\n  /* @Field(store = Store.YES) */\n  optional Trigger trigger = 11; //serialized as json to be generic\n  optional string type = 12;//enum\n}\n\nmessage Recipient {\n  optional string endpoint = 1;\n}\n\n/* @Indexed */\nmessage Trigger {\n  optional string classType = 1;//indicates the java class to instantiate\n  optional int64 startTime = 2;\n  optional int64 endTime = 3;\n  optional int32 repeatLimit = 4;\n  optional int32 repeatCount = 5;\n  /* @Field(store = Store.YES) */\n  optional int64 nextFireTime = 6;\n  optional int64 period = 7;\n}");
        // The file name in this key, org/infinispan/protostream/message-wrapping.proto, is the
        // exact path that the query.proto entry below imports, so the two strings must stay in
        // step. The schema defines WrappedMessage, which holds scalars, enums or encoded messages
        // together with their type name or id.
        props.put("infinispan.client.hotrod.protofile.org/infinispan/protostream/message-wrapping.proto",
                "syntax = \"proto2\";\n\npackage org.infinispan.protostream;\n\n/**\n * Protobuf messages do not indicate their message type or structure. Readers of protobuf data streams are expected to\n * know in advance what message type to expect next in the stream. Also, the wire format is not self-delimiting so the\n * length of the next message must be computed based on the known schema so that not too much nor too little is read.\n * This is particularly important if a sequence of multiple messages are contained in a stream. A detailed explanation\n * is offered here: https://developers.google.com/protocol-buffers/docs/techniques#streaming\n * <p>\n * WrappedMessage solves this problem of self-describing messages by allowing the stream reader to detect\n * the type of the message. Still, only the type name (or type id) is provided but the actual schema is not provided as\n * it would not be efficient to carry so much information over the wire with each message. The application is expected\n * to have knowledge of the schema and use it once it learns the type name/id.\n * <p>\n * This is similar to 'google.protobuf.Any' but is also able to handle scalars not just messages.\n * <p>\n * Fields should ideally arrive in the data stream in the order defined here for efficiency reasons, but implementations\n * should be able to deal with any field order.\n *\n * @TypeId(0)\n */\nmessage WrappedMessage {\n\n   // Exactly one of the following fields is used if the wrapped value is a primitive (scalar) type.\n   oneof scalarOrMessage {\n      double wrappedDouble = 1;\n      float wrappedFloat = 2;\n      int64 wrappedInt64 = 3;\n      uint64 wrappedUInt64 = 4;\n      int32 wrappedInt32 = 5;\n      fixed64 wrappedFixed64 = 6;\n      fixed32 wrappedFixed32 = 7;\n      bool wrappedBool = 8;\n      string wrappedString = 9;\n      bytes wrappedBytes = 10;\n      uint32 wrappedUInt32 = 11;\n      sfixed32 wrappedSFixed32 = 12;\n      sfixed64 wrappedSFixed64 = 13;\n      sint32 wrappedSInt32 = 14;\n      sint64 wrappedSInt64 = 15;\n\n      /** There is no native char type in protobuf so it is mapped to int32. */\n      int32 wrappedChar = 20;\n\n      /** There is no native short type in protobuf so it is mapped to int32. */\n      int32 wrappedShort = 21;\n\n      /** There is no native byte type in protobuf so it is mapped to int32. */\n      int32 wrappedByte = 22;\n\n      /** There is no native Date type in protobuf so it is mapped to int64 (milliseconds). */\n      int64 wrappedDateMillis = 23;\n\n      /**\n      * There is no native Instant type in protobuf so it is mapped to an int64 (the seconds) + an int32 (the nanoseconds).\n      * The field wrappedInstantNanos must be also present if this field is present.\n      * A close equivalent to this, with binary compatible representation, is google.protobuf.Timestamp defined in timestamp.proto.\n      */\n      int64 wrappedInstantSeconds = 24;\n\n      /**\n       * This is used if the wrapped value is an enum. The actual type is indicated by oneof typeNameOrId, which\n       * is required if this field is present.\n       */\n      int32 wrappedEnum = 18;\n\n      /**\n       * Stores the message's protobuf encoded bytes when the wrapped value is a message type.\n       * This is similar to google.protobuf.Any.value field. The actual type is indicated by oneof typeNameOrId, which\n       * is required if this field is present.\n       */\n      bytes wrappedMessage = 17;\n\n      /**\n       * A flag that indicates that the contents of the wrapper is empty/null.\n       */\n      bool wrappedEmpty = 26;\n   }\n\n   /**\n    * The nanoseconds of the Instant. Always present if wrappedInstantSeconds is present.\n    * This field is declared outside of scalarOrMessage oneof because it's not legal to have two of the oneof fields\n    * present simultaneously in the data stream.\n    */\n   optional int32 wrappedInstantNanos = 25;\n\n   /**\n    * Stores the fully qualified type name or the optional numeric type id of the payload. This is not used for primitive types\n    * (scalars), only for message and enum types.\n    */\n   oneof typeNameOrId {\n\n      /**\n       * Stores the fully qualified type name if the wrapped value is a message or an enum type.\n       * This is similar to google.protobuf.Any.type_url field.\n       */\n      string wrappedTypeName = 16;\n\n      /**\n       * This is used as an alternative to wrappedTypeName if a unique id was assigned to the type with the TypeId\n       * annotation. Values in the range 0..65535 are reserved for internal use by Protostream and other projects\n       * from the Infinispan organisation.\n       */\n      uint32 wrappedTypeId = 19;\n   }\n\n   /**\n    * Number of repeated elements. Optional; if present it indicates a container (array or Collection). The value must\n    * be positive, or 0 if the array/collection is empty. If this is present, then containerTypeNameOrId and\n    * containerMessage must also be present.\n    */\n   optional uint32 wrappedContainerSize = 27;\n\n   oneof wrappedContainerTypeNameOrId {\n\n      /**\n       * Stores the fully qualified type name if the container.\n       */\n      string wrappedContainerTypeName = 28;\n\n      /**\n       * This is used as an alternative to wrappedContainerTypeName if a unique id was assigned to the type with the\n       */\n      uint32 wrappedContainerTypeId = 29;\n   }\n\n   /**\n    * The fields of the container itself. Must always be present when wrappedContainerSize is present. If the container\n    * type itself does not have any fields then this will be a zero length bytes field.\n    */\n   optional bytes wrappedContainerMessage = 30;\n}\n");
        ProtoStreamMarshaller marshaller = (ProtoStreamMarshaller) slots[3];
        // Unlike the other entries, this value is an object and not a String. Hashtable.put
        // accepts it, but Properties.getProperty returns null for non-String values, so a reader
        // has to use get to reach the marshaller.
        props.put("infinispan.client.hotrod.marshaller", marshaller);
        // The key suffix JOB_DETAILS equals the local-cache name inside the XML. The XML turns on
        // filesystem indexing under the path jobs-service for job.service.JobDetails and
        // job.service.Trigger, and adds a file-store for persistence.
        props.put("infinispan.client.hotrod.cache.JOB_DETAILS.configuration",
                "<infinispan><cache-container shutdown-hook=\"DEFAULT\"><local-cache name=\"JOB_DETAILS\"><indexing storage=\"filesystem\" path=\"jobs-service\"><indexed-entities><indexed-entity>job.service.JobDetails</indexed-entity><indexed-entity>job.service.Trigger</indexed-entity></indexed-entities></indexing><persistence> <file-store/> </persistence> </local-cache></cache-container></infinispan>");
        // Defines QueryRequest, QueryResponse, FilterResult and ContinuousQueryResult in package
        // org.infinispan.query.remote.client. Their parameters and results are typed as
        // org.infinispan.protostream.WrappedMessage, which comes from the import at the top of
        // this text.
        props.put("infinispan.client.hotrod.protofile.org/infinispan/query/remote/client/query.proto",
                "/**********************************************************************************************************************\n *                                  REMOTE QUERY RELATED PROTOBUF DEFINITIONS                                         *\n *                                                                                                                    *\n *         Allocated TypeId range is: [4400 .. 4599] (see org.infinispan.commons.marshall.ProtoStreamTypeIds)         *\n *         Actually used range is: [4400 .. 4403]                                                                     *\n *********************************************************************************************************************/\n\nimport \"org/infinispan/protostream/message-wrapping.proto\";\n\npackage org.infinispan.query.remote.client;\n\n/**\n * @TypeId(4400)\n */\nmessage QueryRequest {\n\n   /**\n    * The query string, in Infinispan's query language aka Ickle (a JP-QL micro-subset with full-text enhancements).\n    */\n   required string queryString = 1;\n\n   /**\n    * The number of matching results to skip before the first returned result.\n    */\n   optional int64 startOffset = 3;\n\n   /**\n    * Maximum number of matching results to return.\n    */\n   optional int32 maxResults = 4;\n\n   /**\n    * Multiple, optional, named parameters. Each name must occur only once.\n    */\n   repeated NamedParameter namedParameters = 5;\n\n   /**\n    * Whether the query is limited to the data from node that receives the request\n    */\n   optional bool local = 6;\n\n   message NamedParameter {\n\n      /**\n       * Parameter unique name.\n       */\n      required string name = 1;\n\n      /**\n       * Parameter value.\n       */\n      required org.infinispan.protostream.WrappedMessage value = 2;\n   }\n}\n\n/**\n * @TypeId(4401)\n */\nmessage QueryResponse {\n\n   /**\n    * The number of returned results.\n    */\n   required int32 numResults = 1;\n\n   /**\n    * Indicates presence and size of projections.\n    *\n    *      0 - no projection\n    * 1 .. N - projection with N components\n    *    < 0 - illegal value\n    */\n   required int32 projectionSize = 2;\n\n   /**\n    * The list of matching results. The size should be either numResults, if no projections are used, or numResults *\n    * projectionSize otherwise. If projections are used, then each group of projectionSize consecutive elements\n    * represent together a row from the result. We use this simple schema in order to avoid bi-dimensional arrays when\n    * projections are present.\n    */\n   repeated org.infinispan.protostream.WrappedMessage results = 3;\n\n   /**\n    * Total number of results that match the query. This is usually larger than numResults due to\n    * QueryRequest.startOffset and QueryRequest.maxResults.\n    */\n   required int64 totalResults = 4;\n}\n\n/**\n * @TypeId(4402)\n */\nmessage FilterResult {\n\n   optional bytes instance = 1;\n\n   repeated org.infinispan.protostream.WrappedMessage projection = 2;\n\n   repeated org.infinispan.protostream.WrappedMessage sortProjection = 3;\n}\n\n/**\n * @TypeId(4403)\n */\nmessage ContinuousQueryResult {\n\n   enum ResultType {\n      LEAVING = 0;\n      JOINING = 1;\n      UPDATED = 2;\n   }\n\n   required ResultType resultType = 1;\n\n   required bytes key = 2;\n\n   /* Only present if resultType is JOINING or UPDATED and 'projection' field is missing */\n   optional bytes value = 3;\n\n   /* Only present if resultType is JOINING or UPDATED and 'value' field is missing */\n   repeated org.infinispan.protostream.WrappedMessage projection = 4;\n}\n");

        slots[5] = props;
        // The object passed through slots[5] and cast back here is the same Properties instance
        // that props refers to.
        Properties properties = (Properties) slots[5];
        // The recorder receives the object only after all five entries have been added.
        Object proxykey74 = ((InfinispanRecorder) slots[0]).configureInfinispan(properties);
        // The result is shared only through this key on the context, because this task keeps no
        // other reference to it.
        context.putValue("proxykey74", proxykey74);
    }

}
