/*
 * Registers, lists and pushes naming data kept in static maps, which are lost when the process
 * exits.
 */
package stubs;

import com.alibaba.nacos.api.grpc.auto.*;
import com.alibaba.nacos.api.naming.pojo.*;
import com.alibaba.nacos.api.naming.remote.request.*;
import com.alibaba.nacos.api.naming.remote.response.*;
import com.alibaba.nacos.api.remote.request.*;
import com.alibaba.nacos.api.remote.response.*;
import com.alibaba.nacos.common.remote.PayloadRegistry;
import com.alibaba.nacos.common.remote.client.grpc.GrpcUtils;
import com.alibaba.nacos.shaded.io.grpc.*;
import com.alibaba.nacos.shaded.io.grpc.Metadata;
import com.alibaba.nacos.shaded.io.grpc.stub.*;
import java.util.*;

/**
 * Nacos server stand-in: answers nacos-client's naming calls on gRPC port 9848, in memory.
 */
public class NacosServerStub extends RequestGrpc.RequestImplBase implements ServerInterceptor {
	static final Context.Key<String> CONNECTION = Context.key("connection");
	static final Map<String, List<Instance>> SERVICES = new TreeMap<>();
	static final Map<String, Set<String>> SUBSCRIBERS = new HashMap<>();
	static final Map<String, StreamObserver<Payload>> STREAMS = new Hashtable<>();

	public static void main(String[] args) throws Exception {
		PayloadRegistry.init();
		NacosServerStub stub = new NacosServerStub();
		ServerBuilder.forPort(9848).intercept(stub).addService(stub).addService(new BiRequestStreamGrpc.BiRequestStreamImplBase() {
			public StreamObserver<Payload> requestBiStream(StreamObserver<Payload> out) {
				String address = CONNECTION.get();
				// Only the stream is dropped when a client disconnects; its registered instances
				// stay listed, unlike a Nacos server, which removes a connection's ephemeral
				// instances.
				STREAMS.put(address, out);
				((ServerCallStreamObserver<Payload>) out).setOnCancelHandler(() -> STREAMS.remove(address));
				// setup and push acks need no answer
				return new StreamObserver<>() {
					public void onNext(Payload payload) { }
					public void onError(Throwable t) { }
					public void onCompleted() { }
				};
			}
		}).build().start().awaitTermination();
	}

	/** A client's calls and stream share one address. */
	public <Q, R> ServerCall.Listener<Q> interceptCall(ServerCall<Q, R> call, Metadata headers, ServerCallHandler<Q, R> next) {
		String address = "" + call.getAttributes().get(Grpc.TRANSPORT_ATTR_REMOTE_ADDR);
		return Contexts.interceptCall(Context.current().withValue(CONNECTION, address), call, headers, next);
	}

	public void request(Payload payload, StreamObserver<Payload> out) {
		out.onNext(GrpcUtils.convert(answer((Request) GrpcUtils.parse(payload))));
		out.onCompleted();
	}

	static synchronized Response answer(Request request) {
		Response response = ErrorResponse.build(501, "unsupported");
		String key = request instanceof AbstractNamingRequest n ? n.getGroupName() + "@@" + n.getServiceName() : null;
		if (request instanceof ServerCheckRequest) {
			response = new ServerCheckResponse(CONNECTION.get(), false);
		} else if (request instanceof HealthCheckRequest) {
			response = new HealthCheckResponse();
		} else if (request instanceof InstanceRequest r) {
			var instances = SERVICES.computeIfAbsent(key, k -> new ArrayList<>());
			instances.removeIf(i -> i.toInetAddr().equals(r.getInstance().toInetAddr()));
			if ("registerInstance".equals(r.getType())) {
				instances.add(r.getInstance());
			}
			Payload push = GrpcUtils.convert(NotifySubscriberRequest.buildNotifySubscriberRequest(info(key)));
			SUBSCRIBERS.getOrDefault(key, Set.of()).stream().map(STREAMS::get).filter(Objects::nonNull).forEach(s -> s.onNext(push));
			response = new InstanceResponse(r.getType());
		} else if (request instanceof ServiceListRequest r) {
			// Page number and page size are ignored and every name in the group is returned,
			// whereas a Nacos server returns only the requested page.
			var names = SERVICES.keySet().stream().map(k -> k.split("@@")).filter(k -> k[0].equals(r.getGroupName())).map(k -> k[1]).toList();
			response = ServiceListResponse.buildSuccessResponse(names.size(), names);
		} else if (request instanceof SubscribeServiceRequest r) {
			SUBSCRIBERS.computeIfAbsent(key, k -> new HashSet<>()).remove(CONNECTION.get());
			if (r.isSubscribe()) {
				SUBSCRIBERS.get(key).add(CONNECTION.get());
			}
			response = new SubscribeServiceResponse(200, null, info(key));
		}
		response.setRequestId(request.getRequestId());
		return response;
	}

	static ServiceInfo info(String key) {
		ServiceInfo info = new ServiceInfo(key);
		info.setHosts(new ArrayList<>(SERVICES.getOrDefault(key, List.of())));
		info.setLastRefTime(System.currentTimeMillis());
		return info;
	}
}
