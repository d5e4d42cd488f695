/*
 * Packs several unrelated helpers into one class. The constructor used fixes kind, and the shared
 * fields receiver, context and registered mean something different for each kind. Kind 0 wraps an
 * audio-noisy broadcast receiver that setNoisyReceiverRegistered attaches and detaches, and kind 1
 * holds a map, a flag and a filter list that createInstanceCreator uses to pick an instantiation
 * strategy. Kind 4 turns a loaded bitmap into a notification update, and kind 5 forwards a
 * connection result to a session handler. onSuccess, onFailure and toString branch on kind, while
 * the other methods cast the fields directly, so each expects the fields its kind set.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;

import j$.util.concurrent.ConcurrentHashMap;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.interfaces.RSAMultiPrimePrivateCrtKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAOtherPrimeInfo;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentSkipListMap;

public final class MultiRoleHolder implements ResultCallback {
    public final int kind;
    /**
     * Holds the noisy receiver (kind 0), the filter list (1), a kotlin ArrayDeque (2), a
     * SizedHolder (3), the pending update (4) or the session stub (5). generateJwk reads it as a
     * CertHolder.
     */
    public Object receiver;
    /**
     * Holds the application context (kind 0), the creator map (1), the given context (3), the
     * notification composer (4) or the controller record (5). Kind 2 and the int-only constructor
     * leave it null, and generateJwk reads it as a ContextHolder.
     */
    public Object context;
    /**
     * For kind 0 it records whether the receiver is registered right now. For kind 1 it chooses
     * between the constructor-free creator and an error. For kind 4, a true value drops the bitmap
     * and skips failure logging. For kind 5 it is passed on to ConnectionTask. In generateJwk it
     * turns on the digest parameter.
     */
    public boolean registered;

    /**
     * Sets only kind, so receiver and context stay null and registered stays false until the
     * public fields are assigned.
     */
    public MultiRoleHolder(int kind) {
        this.kind = kind;
    }

    /**
     * Registration later goes through the application context rather than the one passed in.
     */
    public MultiRoleHolder(Context context, Handler handler, NoisyListener callback) {
        this.kind = 0;
        this.context = context.getApplicationContext();
        this.receiver = new AudioNoisyReceiver(this, handler, callback);
    }

    /**
     * The map is looked up by both the full type and the raw class. The flag governs the
     * last-resort creator, and the list goes to JsonObjectSerializer.checkFilters.
     */
    public MultiRoleHolder(Map registeredTypeAdapterFactories, boolean isRegistered, List factories) {
        this.kind = 1;
        this.context = registeredTypeAdapterFactories;
        this.registered = isRegistered;
        this.receiver = factories;
    }

    /**
     * Returns null for a concrete class and an explanatory message otherwise.
     */
    public static String instantiationError(Class targetClass) {
        int modifiers = targetClass.getModifiers();
        // Interfaces are tested first because Modifier.isAbstract is also true for an interface,
        // so swapping the tests would give interfaces the abstract-class message.
        if (Modifier.isInterface(modifiers)) {
            return "Interfaces can't be instantiated! Register an InstanceCreator or a TypeAdapter for this type. Interface name: ".concat(targetClass.getName());
        }
        if (Modifier.isAbstract(modifiers)) {
            return "Abstract classes can't be instantiated! Adjust the R8 configuration or register an InstanceCreator or a TypeAdapter for this type. Class name: " + targetClass.getName() + "\nSee " + "https://github.com/google/gson/blob/main/Troubleshooting.md#".concat("r8-abstract-class");
        }
        return null;
    }

    public MultiRoleHolder() {
        this.kind = 2;
        this.receiver = new kotlin.collections.ArrayDeque();
    }

    public MultiRoleHolder(Context context) {
        this.kind = 3;
        this.context = context;
        this.receiver = new SizedHolder(28);
    }

    public MultiRoleHolder(NotificationComposer composer, PendingNotificationUpdate update) {
        this.kind = 4;
        this.context = composer;
        this.receiver = update;
    }

    public MultiRoleHolder(SessionStub stub, ControllerRecord controller, boolean registered) {
        this.kind = 5;
        this.receiver = stub;
        this.context = controller;
        this.registered = registered;
    }

    /**
     * Generates a fresh 3072-bit RSA key pair on every call and copies its numbers into an RsaJwk.
     * The modulus and public exponent are always set, and which private numbers are filled depends
     * on the private key's interface. NoSuchAlgorithmException escapes unchecked, wrapped in
     * KeyGenerationException.
     */
    public RsaJwk generateJwk() {
        PrivateKey privateKey;
        BigIntHolder primeP;
        BigIntHolder primeQ;
        BigIntHolder primeExponentP;
        BigIntHolder primeExponentQ;
        BigIntHolder privateExponent;
        BigIntHolder crtCoefficient;
        List otherPrimes = null;
        try {
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA");
            keyPairGenerator.initialize(3072);
            KeyPair keyPair = keyPairGenerator.generateKeyPair();
            RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
            BigIntHolder modulus = BigIntHolder.fromBigInteger(publicKey.getModulus());
            BigIntHolder publicExponent = BigIntHolder.fromBigInteger(publicKey.getPublicExponent());

            privateKey = keyPair.getPrivate();

            // The if-else takes the first match, CRT before multi-prime. A plain RSAPrivateKey
            // supplies only the private exponent and leaves the CRT values null.
            if (privateKey instanceof RSAPrivateKey) {
                RSAPrivateKey rsaPrivateKey = (RSAPrivateKey) privateKey;
                if (rsaPrivateKey instanceof RSAPrivateCrtKey) {
                    RSAPrivateCrtKey crtKey = (RSAPrivateCrtKey) rsaPrivateKey;
                    privateExponent = BigIntHolder.fromBigInteger(crtKey.getPrivateExponent());
                    primeP = BigIntHolder.fromBigInteger(crtKey.getPrimeP());
                    primeQ = BigIntHolder.fromBigInteger(crtKey.getPrimeQ());
                    primeExponentP = BigIntHolder.fromBigInteger(crtKey.getPrimeExponentP());
                    primeExponentQ = BigIntHolder.fromBigInteger(crtKey.getPrimeExponentQ());
                    crtCoefficient = BigIntHolder.fromBigInteger(crtKey.getCrtCoefficient());
                } else if (rsaPrivateKey instanceof RSAMultiPrimePrivateCrtKey) {
                    RSAMultiPrimePrivateCrtKey multiPrimeKey = (RSAMultiPrimePrivateCrtKey) rsaPrivateKey;
                    privateExponent = BigIntHolder.fromBigInteger(multiPrimeKey.getPrivateExponent());
                    primeP = BigIntHolder.fromBigInteger(multiPrimeKey.getPrimeP());
                    primeQ = BigIntHolder.fromBigInteger(multiPrimeKey.getPrimeQ());
                    primeExponentP = BigIntHolder.fromBigInteger(multiPrimeKey.getPrimeExponentP());
                    primeExponentQ = BigIntHolder.fromBigInteger(multiPrimeKey.getPrimeExponentQ());
                    crtCoefficient = BigIntHolder.fromBigInteger(multiPrimeKey.getCrtCoefficient());
                    RSAOtherPrimeInfo[] otherPrimeInfo = multiPrimeKey.getOtherPrimeInfo();
                    otherPrimes = new ArrayList();
                    // A multi-prime key without extra primes still gets an empty list, while the
                    // other branches leave otherPrimes null.
                    if (otherPrimeInfo != null) {
                        for (RSAOtherPrimeInfo primeInfo : otherPrimeInfo) {
                            otherPrimes.add(new OtherPrimeInfoJwk(primeInfo));
                        }
                    }
                } else {
                    privateExponent = BigIntHolder.fromBigInteger(rsaPrivateKey.getPrivateExponent());
                    primeP = null;
                    primeQ = null;
                    primeExponentP = null;
                    primeExponentQ = null;
                    crtCoefficient = null;
                }
                // The key's parameters were extracted, so the key object itself is not passed on
                privateKey = null;
            } else {
                // Here the key is null or not an RSAPrivateKey. A non-null key whose algorithm
                // name isn't RSA, compared ignoring case, ends the build with null. A null key, or
                // one named RSA, continues without private numbers and is passed to RsaJwk as the
                // key object.
                if (privateKey != null && !"RSA".equalsIgnoreCase(privateKey.getAlgorithm())) {
                    Logger3.reportError("The private key algorithm must be RSA");
                    return null;
                }
                privateExponent = null;
                primeP = null;
                primeQ = null;
                primeExponentP = null;
                primeExponentQ = null;
                crtCoefficient = null;
            }
            ContextHolder contextHolder = (ContextHolder) this.context;
            CertHolder certHolder = (CertHolder) this.receiver;
            LinkedHashMap members = new LinkedHashMap();

            String customParam = null;
            // The keys go in as e, kty, n, which is lexicographic order, and LinkedHashMap keeps
            // that order, so JsonObjectSerializer.digest sees a stable layout. When the flag is
            // false, customParam stays null.
            if (this.registered) {
                members.put(
                        "e",
                        publicExponent.value);
                members.put("kty", br2.c.a);
                members.put("n", modulus.value);
                customParam = JsonObjectSerializer.digest(members).value;
            }

            try {
                return new RsaJwk(modulus, publicExponent, privateExponent, primeP, primeQ, primeExponentP, primeExponentQ, crtCoefficient, otherPrimes, privateKey, contextHolder, null, certHolder, customParam, null, null, null, null, null, null, null, null);
            } catch (IllegalArgumentException e) {
                ErrorReporter2.failWith(e.getMessage(), e);
                return null;
            }
        } catch (NoSuchAlgorithmException e) {
            // sneakyThrow never returns; the throw keyword only tells the compiler this path ends.
            throw sneakyThrow(new KeyGenerationException(e.getMessage(), e));
        }
    }

    /**
     * Chooses how instances of a type will be created. It tries, in order, map entries, enum
     * collections, an accessible no-arg constructor, a default collection or map class, and
     * finally constructor-free creation when allowUnsafe and registered are both true. The dead
     * ends after the map check return an ErrorInstanceCreator that names the class instead of
     * throwing.
     */
    public c14 createInstanceCreator(pa6 type, boolean allowUnsafe) {
        Class rawType = type.a;
        // type.b is checked before type.a. A hit on either key ends the call with
        // ErrorReporter2.fail() and null.
        if (((Map) this.context).get(type.b) != null) {
            ErrorReporter2.fail();
            return null;
        }
        Object rawTypeCreator = ((Map) this.context).get(rawType);
        CollectionFactory collectionFactory = null;
        if (rawTypeCreator != null) {
            ErrorReporter2.fail();
            return null;
        }

        EnumTypeAdapter enumCreator = null;

        // Any EnumSet subclass qualifies, but only EnumMap itself does. Both creators receive the
        // full type, not the raw class.
        if (EnumSet.class.isAssignableFrom(rawType)) {
            enumCreator = new EnumTypeAdapter(type.b, 0);
        } else if (rawType == EnumMap.class) {
            enumCreator = new EnumTypeAdapter(type.b, 1);
        }
        if (enumCreator != null) {
            return enumCreator;
        }
        JsonObjectSerializer.checkFilters((List) this.receiver);
        int modifiers = rawType.getModifiers();
        // Interfaces also carry the abstract modifier, so neither they nor abstract classes reach
        // the constructor lookup.
        if (!Modifier.isAbstract(modifiers)) {
            try {
                Constructor declaredConstructor = rawType.getDeclaredConstructor(new Class[0]);
                ReflectionAccessor accessor = ReflectionSupport.accessor;
                String accessError = null;
                try {
                    declaredConstructor.setAccessible(true);
                } catch (Exception e) {
                    accessError = "Failed making constructor '" + ReflectionSupport.describeConstructor(declaredConstructor) + "' accessible; either increase its visibility or write a custom InstanceCreator or TypeAdapter for its declaring type: " + e.getMessage() + ReflectionSupport.troubleshootingSuffix(e);
                }
                // A failed setAccessible becomes an error creator carrying the exception text; it
                // does not fall through to the collection defaults.
                if (accessError != null) {
                    return new ErrorInstanceCreator(accessError, false);
                }
                return new ConstructorInstanceCreator(declaredConstructor, 3);
            } catch (NoSuchMethodException e) {
                // No no-args constructor; fall through to the other strategies
            }
        }
        // Each test asks whether the declared type is a supertype of a default class, and the
        // first match wins. For example, List takes factory 8 (ArrayList), Set takes 9
        // (LinkedHashSet), SortedSet takes 10 (TreeSet) and Queue takes 3 (ArrayDeque). Collection
        // itself gets 8 because the ArrayList test comes first.
        if (Collection.class.isAssignableFrom(rawType)) {
            if (rawType.isAssignableFrom(ArrayList.class)) {
                collectionFactory = new CollectionFactory(8);
            } else if (rawType.isAssignableFrom(LinkedHashSet.class)) {
                collectionFactory = new CollectionFactory(9);
            } else if (rawType.isAssignableFrom(TreeSet.class)) {
                collectionFactory = new CollectionFactory(10);
            } else if (rawType.isAssignableFrom(ArrayDeque.class)) {
                collectionFactory = new CollectionFactory(3);
            }
        } else if (Map.class.isAssignableFrom(rawType)) {
            // When rawType is a supertype of OrderedStringMap, factory 2 is used for a raw type or
            // when the first type argument's raw class is String. Any other parameterization
            // continues to the tests below.
            if (rawType.isAssignableFrom(OrderedStringMap.class)) {
                Type type2 = type.b;
                if (type2 instanceof ParameterizedType) {
                    Type[] actualTypeArguments = ((ParameterizedType) type2).getActualTypeArguments();
                    if (actualTypeArguments.length != 0 && ComposableBox.getRawType(actualTypeArguments[0]) == String.class) {
                        collectionFactory = new CollectionFactory(2);
                    }
                } else {
                    collectionFactory = new CollectionFactory(2);
                }
            }
            // SortedMap fails the LinkedHashMap test and ends at TreeMap (5). A type that none of
            // the four classes extends leaves collectionFactory null.
            if (collectionFactory == null) {
                if (rawType.isAssignableFrom(LinkedHashMap.class)) {
                    collectionFactory = new CollectionFactory(4);
                } else if (rawType.isAssignableFrom(TreeMap.class)) {
                    collectionFactory = new CollectionFactory(5);
                } else if (rawType.isAssignableFrom(ConcurrentHashMap.class)) {
                    collectionFactory = new CollectionFactory(6);
                } else if (rawType.isAssignableFrom(ConcurrentSkipListMap.class)) {
                    collectionFactory = new CollectionFactory(7);
                }
            }
        }

        if (collectionFactory != null) {
            return collectionFactory;
        }
        // Only concrete classes without a no-arg constructor get past this check, because
        // interfaces and abstract classes stop here.
        String strInstantiationError = instantiationError(rawType);
        if (strInstantiationError != null) {
            return new ErrorInstanceCreator(strInstantiationError, false);
        }
        if (!allowUnsafe) {
            return new ErrorInstanceCreator(StringBuilderUtils.surroundClassName("Unable to create instance of ", "; Register an InstanceCreator or a TypeAdapter for this type.", rawType), false);
        }
        // Code 2 receives the class rather than a constructor. With registered false, the error
        // below states that JDK Unsafe use is disabled.
        if (this.registered) {
            return new ConstructorInstanceCreator(rawType, 2);
        }
        String unsafeDisabledError = StringBuilderUtils.surroundClassName("Unable to create instance of ", "; usage of JDK Unsafe is disabled. Registering an InstanceCreator or a TypeAdapter for this type, adding a no-args constructor, or enabling usage of JDK Unsafe may fix this problem.", rawType);
        // The keep-rule hint is appended only when the class reports no declared constructors at
        // all.
        if (rawType.getDeclaredConstructors().length == 0) {
            unsafeDisabledError = unsafeDisabledError.concat(" Or adjust your R8 configuration to keep the no-args constructor of the class.");
        }
        return new ErrorInstanceCreator(unsafeDisabledError, false);
    }

    /**
     * registered tracks the current state, so the receiver is registered at most once and
     * unregistered only while registered. This matters because Context.unregisterReceiver throws
     * for a receiver that isn't registered. A call that asks for the current state does nothing.
     */
    public void setNoisyReceiverRegistered(boolean active) {
        AudioNoisyReceiver audioNoisyReceiver = (AudioNoisyReceiver) this.receiver;
        Context context = (Context) this.context;
        if (active && !this.registered) {
            context.registerReceiver(audioNoisyReceiver, new IntentFilter("android.media.AUDIO_BECOMING_NOISY"));
            this.registered = true;
        } else {
            if (active || !this.registered) {
                return;
            }
            context.unregisterReceiver(audioNoisyReceiver);
            this.registered = false;
        }
    }

    @Override
    public void onFailure(Throwable e) {
        switch (this.kind) {
            case 4:
                // Only kind 4 logs, and only while registered is false; every other kind ignores
                // failures. A null exception message is printed as the text null.
                if (!this.registered) {
                    Log2.warn("NotificationProvider", "Failed to load bitmap: " + e.getMessage());
                    break;
                }
                break;
            default:
                return;
        }
    }

    @Override
    public void onSuccess(Object result) {
        // Kind 4 expects a Bitmap. Every other kind takes the session path and expects a
        // ConnectionResult.
        switch (this.kind) {
            case 4:
                Bitmap bitmap = (Bitmap) result;
                NotificationComposer composer = (NotificationComposer) this.context;
                // When registered is true, the bitmap is discarded and no update is queued.
                if (!this.registered) {
                    composer.setLargeIcon(bitmap);
                    PendingNotificationUpdate update = (PendingNotificationUpdate) this.receiver;
                    NotificationWrapper notification = new NotificationWrapper(composer.build());
                    NotificationDispatcher dispatcher = (NotificationDispatcher) update.owner;
                    int id = update.id;
                    SessionHandle session = (SessionHandle) update.target;
                    // This only queues NotificationUpdateTask on the dispatcher's executor with
                    // the update's id and target, then returns.
                    dispatcher.executor.execute(new NotificationUpdateTask(id, 0, dispatcher, session, notification));
                }
                break;
            default:
                ConnectionResult connectionResult = (ConnectionResult) result;
                SessionStub stub = (SessionStub) this.receiver;
                SessionCore core = stub.core;
                Handler handler = core.handler;
                ControllerRecord controller = (ControllerRecord) this.context;
                // The result is handled on the session core's handler thread, not the thread that
                // delivered the callback.
                HandlerUtil.post(handler, new HandlerTask(core, controller, new ConnectionTask(this, connectionResult, this.registered, controller)));
                break;
        }
    }

    @Override
    public String toString() {
        // Kind 1 prints as its creator map; every other kind uses Object's default.
        switch (this.kind) {
            case 1:
                return ((Map) this.context).toString();
            default:
                return super.toString();
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter is erased, so no check runs and the checked exception
        // leaves undeclared. The RuntimeException return type lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
