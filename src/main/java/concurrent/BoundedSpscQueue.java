package concurrent;

import io.reactivex.rxjava3.internal.fuseable.SimpleQueue;

import io.reactivex.rxjava3.internal.util.Pow2;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * 单生产者单消费者的有界队列
 */
public final class BoundedSpscQueue<E> extends AtomicReferenceArray<E> implements SimpleQueue<E> {


    private static final long serialVersionUID = -1296597691183856449L;
    /**
     * The maximum look ahead step, read from the system property {@code jctools.spsc.max.lookahead.step}.
     */
    public static final Integer maxLookAheadStep = Integer.getInteger("jctools.spsc.max.lookahead.step", 4096);
    /**
     * The index mask.
     */
    public final int mask;
    /**
     * The read index for the consumer.
     */
    public final AtomicLong consumerIndex;
    /**
     * The write index for the producer.
     */
    public final AtomicLong producerIndex;
    /**
     * The look ahead step. {@code capacity / 4} but no bigger than {@link #maxLookAheadStep}
     */
    public final int lookAheadStep;
    /**
     * The producer index below which slots are known to be free.
     */
    public long producerLookAhead;

    /**
     * Construct the new queue.
     *
     * @param capacity the queue capacity.
     */
    public BoundedSpscQueue(int capacity) {
        // The slot mask works only if length() is a power of two. For example, length 16 gives
        // mask 15, and index 17 maps to slot 1.
        super(Pow2.roundToPowerOfTwo(capacity));
        this.mask = length() - 1;
        this.consumerIndex = new AtomicLong();
        this.producerIndex = new AtomicLong();
        // Uses the requested capacity, not length(), capped at maxLookAheadStep. For example,
        // capacity 64 gives 16, and 100000 gives 4096.
        this.lookAheadStep = Math.min(capacity / 4, maxLookAheadStep);
    }

    /**
     * 入队
     *
     * @param value the element to be added.
     */
    @Override
    public boolean offer(final E value) {
        // Null marks an empty slot for both sides, so it can never be stored as an element.
        Objects.requireNonNull(value, "Null is not a valid element");

        final int mask = this.mask;
        final long producerIndex = this.producerIndex.get();
        int offset = maskedIndex(producerIndex, mask);
        //处理超过了预计的偏移量
        if (producerIndex >= this.producerLookAhead) {
            //步长+当前下标
            long lookAheadElementOffset = producerIndex + lookAheadStep;
            //当前队列存储位置可以前进lookAheadElementOffset
            if (null == elementAt(maskedIndex(lookAheadElementOffset, mask))) {
                // With one consumer freeing slots in order, a free slot lookAheadStep ahead means
                // every slot before it is free. Later offers skip the checks until producerIndex
                // reaches it.
                this.producerLookAhead = lookAheadElementOffset;
            } else if (null != elementAt(offset)) {
                //当前位置仍被占用，队列已满
                return false;
            }
        }
        //在当前位置放入元素
        lazySetElement(offset, value);
        // The index is published only after the element is written.
        this.setProducerIndex(producerIndex + 1L);
        return true;
    }

    @Override
    public boolean offer(E v1, E v2) {
        // Two single offers; when only one slot is free, v1 stays queued and false is returned.
        return offer(v1) && offer(v2);
    }

    /**
     * 拉出来一个元素
     */
    @Override
    public E poll() {
        //已经出队的个数
        long consumerIndex = this.consumerIndex.get();
        int offset = indexOf(consumerIndex);
        //获取当前下标位于元素 队列是否为null
        E e = elementAt(offset);
        // A null slot means the producer has not reached it, so the consumer never passes an
        // unwritten slot.
        if (null == e) {
            return null;
        }
        //加1 出队元素+1
        this.setConsumerIndex(consumerIndex + 1L);
        //移除元素
        this.lazySetElement(offset, null);
        return e;
    }

    /**
     * 获取 出队下标 = 出队的个数(下标)&数组大小-1
     */
    public int indexOf(long index) {
        // The int cast keeps the low 32 bits. Because the mask is below 2^31, the result is always
        // a valid slot.
        return this.mask & (int) index;
    }

    /**
     * 获取下标即可
     */
    public int maskedIndex(long index, int mask) {
        return (int) index & mask;
    }

    /**
     * 获取当前元素队列对象
     */
    public E elementAt(int offset) {
        return get(offset);
    }

    /**
     * 清空队列
     */
    @Override
    public void clear() {
        // This polls, so only the consumer thread may call it. It loops until poll finds nothing
        // and the indices match.
        do {
        } while (poll() != null || !isEmpty());
    }

    /**
     * 更新消费者下标
     */
    public void setConsumerIndex(long newIndex) {
        // An ordered store without a full fence is enough because only the consumer writes this
        // index.
        consumerIndex.lazySet(newIndex);
    }

    public void lazySetElement(int offset, E value) {
        lazySet(offset, value);
    }

    /**
     * Only the producer writes this index.
     */
    public void setProducerIndex(long newIndex) {
        producerIndex.lazySet(newIndex);
    }

    /**
     * Each read is a separate snapshot, so the result can be stale while the other thread runs.
     */
    @Override
    public boolean isEmpty() {
        //生产者下标==消费者下标
        return this.producerIndex.get() == this.consumerIndex.get();
    }
}
