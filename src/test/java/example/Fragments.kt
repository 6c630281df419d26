/*
 * Runs each library fragment on three integers from the command line and prints either its result
 * or the exception it threw, so one failing fragment never stops the rest. The range iterators and
 * helpers take FROM, TO and STEP directly. The lock pair uses STEP as the number of checks before
 * a wait is cancelled. The metadata checks are fed proxy views built from kotlin-reflect. FROM is
 * then handed to a Robolectric test that carries it through a Restarter across an activity's
 * re-creation, and that test's outcome alone sets the exit code.
 */
package example

import android.os.Bundle
import androidx.activity.ComponentActivity
import java.lang.reflect.Proxy
import java.util.concurrent.CancellationException
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.thread
import kotlin.reflect.KClass
import kotlin.reflect.KFunction
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.full.valueParameters
import kotlin.reflect.jvm.internal.impl.name.FqName
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.typeOf
import kotlin.system.exitProcess
import lock.SimpleLock
import metadata.ClassBody
import metadata.InlineClassType
import metadata.InlineClassUtils
import metadata.KotlinType
import metadata.Method
import metadata.TypeAliasLike
import metadata.ValueParameterDescriptor
import metadata.isObjectMethod
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ranges.IntProgressionIterator
import ranges.LongProgressionIterator
import ranges.RangesKt
import restarter.RestartSavedState
import restarter.Restarter

/**
 * Calls the library fragments (ranges, lock, metadata, restarter) as a caller does and prints what they give:
 * mvn -q test-compile exec:exec@fragments -Dfragments.args='FROM TO STEP'
 */
fun main(args: Array<String>) {
    // The arguments are joined and split on whitespace, so they may come as one quoted string or
    // as three; only the first three are used, and fewer than three or a non-integer throws before
    // anything is printed.
    val (from, to, step) = args.joinToString(" ").trim().split(Regex("\\s+")).map { it.toInt() }
    // runCatching turns any throwable into its class's simple name and message, so every call
    // below prints something and the next one still runs.
    fun show(what: String, value: () -> Any?) =
        println("$what: " + runCatching(value).getOrElse { "${it.javaClass.simpleName}: ${it.message}" })

    show("$from..$to step $step, IntProgressionIterator") {
        // fromClosedRange works out the last element the step actually reaches: for 1 10 3 the
        // list is 1, 4, 7, 10, and a step of 0 throws IllegalArgumentException, which show prints.
        IntProgression.fromClosedRange(from, to, step).run { IntProgressionIterator(first, last, this.step) }.asSequence().toList()
    }
    show("$from..$to step $step, LongProgressionIterator") {
        LongProgression.fromClosedRange(from.toLong(), to.toLong(), step.toLong())
            .run { LongProgressionIterator(first, last, this.step) }.asSequence().toList()
    }
    show("$to downTo $from") { RangesKt.downTo(to, from).toList() }
    show("$from until $to") { RangesKt.until(from, to).toList() }
    show("$step coerced into $from..$to (Int, Long)") { RangesKt.coerceInInt(step, from, to) to RangesKt.coerceInLong(step.toLong(), from.toLong(), to.toLong()) }
    show("min and max of $from and $to (Int, Long)") {
        listOf(RangesKt.minInt(from, to) to RangesKt.maxInt(from, to), RangesKt.minLong(from.toLong(), to.toLong()) to RangesKt.maxLong(from.toLong(), to.toLong()))
    }

    // A lock whose wait is cancelled by its check while another thread holds it, and a plain lock.
    var checks = 0
    // The first lambda counts its own calls in checks and throws CancellationException once the
    // count reaches STEP, so with a STEP of 1 or less it throws on its first call.
    val cancellable = SimpleLock.factory.create({ if (++checks >= step) throw CancellationException("cancelled on check $checks") },
        { e: InterruptedException -> println("lock interrupted: $e") })
    val held = CountDownLatch(1)
    val release = CountDownLatch(1)
    // The holder keeps the lock until release opens, and held is awaited first, so the main
    // thread's lock call always meets a held lock.
    val holder = thread { cancellable.lock(); held.countDown(); release.await(); cancellable.unlock() }
    held.await()
    show("${cancellable.javaClass.simpleName} waited for while held") { cancellable.lock() }
    // The holder is let go only after the waiting call has returned or thrown, and join makes sure
    // it has unlocked before the plain lock runs.
    release.countDown()
    holder.join()
    val plain = SimpleLock.factory.create(null, null)
    show("${plain.javaClass.simpleName} taken and released") { plain.lock(); plain.unlock(); "done" }

    // The caller's view of its own classes in the kotlin-reflect model, as the metadata types.
    for (type in listOf(Meters::class, Point::class)) {
        val body = view<ClassBody>("isFunInterface" to type.isFun)
        show("${type.simpleName} (value class: ${type.isValue}, fun interface: ${type.isFun}), isObjectMethod") {
            type.members.filterIsInstance<KFunction<*>>().map { function ->
                val parameters = function.valueParameters.map { parameter ->
                    val classifier = view<ClassBody>("getFqName" to FqName((parameter.type.classifier as KClass<*>).java.name))
                    view<ValueParameterDescriptor>("getType" to view<TypeAliasLike>("getClassifier" to classifier))
                }
                // Only functions are kept, so for Point these are equals, hashCode and toString; x
                // and y are properties and are filtered out.
                val method = view<Method>("getName" to Name.identifier(function.name), "getContainingClass" to body, "getValueParameters" to parameters)
                "${function.name}=${method.isObjectMethod()}"
            }
        }
    }
    for (type in listOf(typeOf<Meters>(), typeOf<Meters?>(), typeOf<Point>())) {
        // Only a value class gets an underlying type, an empty KotlinType view whose getters all
        // answer null; for Point it stays null, and Meters? has the same classifier with
        // isMarkedNullable true.
        val underlying = (type.classifier as KClass<*>).takeIf { it.isValue }?.primaryConstructor?.parameters?.single()?.let { view<KotlinType>() }
        show("$type, isInlineClassType") {
            InlineClassUtils.isInlineClassType(view<InlineClassType>("isNullable" to type.isMarkedNullable, "getUnderlyingType" to underlying))
        }
    }

    // JUnitCore builds the test class itself, so FROM reaches the test through a system property
    // rather than an argument.
    System.setProperty("fragments.from", from.toString())
    val result = JUnitCore().run(RestarterRun::class.java)
    result.failures.forEach { println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

/** The metadata interface T, each getter answering from the kotlin-reflect values given by its name. */
private inline fun <reified T> view(vararg answers: Pair<String, Any?>): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ -> answers.toMap()[method.name] } as T

/** A caller's own types. */
@JvmInline
value class Meters(val value: Int)

class Point(val x: Int, val y: Int)

/** FROM kept by a Restarter on an activity's saved-state registry across the activity's re-creation. */
@RunWith(RobolectricTestRunner::class)
class RestarterRun {
    /**
     * Nothing is asserted: the test fails only if a step throws, and it prints the restored value,
     * or null if the value was lost.
     */
    @Test
    fun run() {
        val from = System.getProperty("fragments.from").toInt()
        val first = Robolectric.buildActivity(ComponentActivity::class.java)
        // The Restarter is registered before create, while the saved-state registry can still take
        // providers and restore state.
        val restarter = Restarter.create(first.get()).apply { register() }
        first.get().savedStateRegistry.registerSavedStateProvider("example") { Bundle().also(restarter::save) }
        first.create()
        // FROM goes in as a bundle under RestartSavedState.KEY holding from, the same shape that
        // is read back at the end.
        restarter.restore(Bundle().apply { putBundle(RestartSavedState.KEY, Bundle().apply { putInt("from", from) }) })
        val outState = Bundle()
        first.start().resume().pause().saveInstanceState(outState).stop().destroy()

        val second = Robolectric.buildActivity(ComponentActivity::class.java)
        val again = Restarter.create(second.get()).apply { register() }
        // Creating from outState gives the registry its saved state; the example bundle can be
        // consumed once, and only after this create.
        second.create(outState)
        again.restore(second.get().savedStateRegistry.consumeRestoredStateForKey("example"))
        val restored = Bundle().also(again::save).getBundle(RestartSavedState.KEY)?.getInt("from")
        println("$from registered with Restarter, saved and restored after the activity's re-creation: $restored")
    }
}
