/*
 * A node in a tree of disease entries, each normally wrapping a DiseaseListBean whose id and
 * parent id it copies. Nodes point down through a child list and optionally up through parentNode.
 * insertJuniorNode files a node under whichever descendant's id equals the node's parent id.
 * findTreeNodeById, getJuniors and traverse walk downward, while getElders walks upward.
 * addChildNode never sets parentNode, so setParentNode must be called separately before getElders,
 * deleteNode, isRoot or isParentExpand can see the link.
 */
package org.obvoria.obvoria_patient.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.obvoria.obvoria_patient.bean.database.bean.DiseaseListBean;

public class DiseaseTreeNode implements Serializable
{
    private DiseaseListBean self;
    private int id;
    private int pId;
    private int level;
    private List<DiseaseTreeNode> brotherNodes;
    /**
     * Finds this node's parent under roots by pId and returns that parent's own live child list,
     * which includes this node. If no node has that id, the lookup yields null and the dereference
     * throws NullPointerException.
     */
    public List<DiseaseTreeNode> getBrotherNodes(DiseaseTreeNode roots)
    {
         brotherNodes = roots.findTreeNodeById(this.pId).childList;
        return brotherNodes;
    }

    public DiseaseListBean getSelf() {
        return self;
    }

    public void setSelf(DiseaseListBean self) {
        this.self = self;
    }

    private List<DiseaseTreeNode> childList;//子节点集合
    protected DiseaseTreeNode parentNode;
    private boolean isExpand = false;//是否展开节点

    /**
	 *构造方法初始化当前节点的值 
	 *并且设置它的孩子节点集合
	 */
	public DiseaseTreeNode(int id)
	{
        this.id = id;
		initChildList();
	}


  /**
   * id and pId are copied from the bean, so the bean must be non-null.
   */
  public DiseaseTreeNode(DiseaseListBean diseaseListBean)
    {
        this.self = diseaseListBean;
        this.pId = this.self.getPid();
        this.id = this.self.getId();
        initChildList();

    }

	/**
	 * 添加孩子节点
	 */
	public void addChildNode(DiseaseTreeNode treeNode) {
		// Guards against a null list left by setChildList(null).
		initChildList();
		childList.add(treeNode);
	}  
	
	/**
	 * 初始化孩子节点
	 */
	public void initChildList() {
		if (null == childList) {
			childList = new ArrayList<>();
		}
	}
	
	/**
	 * 判断当前树是否合法
	 */
	public boolean isValidTree() { 
		return true;
	}
	
	
	/**
	 * 遍历获得此节点的所有长辈节点
	 */
	public List<DiseaseTreeNode> getElders() {
		// Nearest first: for C under B under A, C.getElders() gives [B, A].
		List<DiseaseTreeNode> elderList = new ArrayList<>();
		DiseaseTreeNode parentNode = getParentNode();
		if (null != parentNode) {
			elderList.add(parentNode);
			elderList.addAll(parentNode.getElders());
		}
		return elderList;
	}

    /**
     * 遍历获得此节点的所有后辈节点
     */
    public List<DiseaseTreeNode> getJuniors() {
        // Pre-order: with children B (which has child D) and C, the result is [B, D, C].
        List<DiseaseTreeNode> juniorList = new ArrayList<>();
        List<DiseaseTreeNode> childList = getChildList();
        if (null != childList) {
            int childNumber = childList.size();
            for (int i = 0; i < childNumber; i++) {
                DiseaseTreeNode junior = childList.get(i);
                juniorList.add(junior);
                juniorList.addAll(junior.getJuniors());
            }
        }
        return juniorList;
    }
	
	/**
	 * 获得子节点
	 */
	public List<DiseaseTreeNode> getChildList() {
		return childList;
	}

	/**
	 * 删除该节点
	 */
	public void deleteNode() {
		DiseaseTreeNode parentNode = getParentNode();
		int id = getId();
		if (null != parentNode) {
			parentNode.deleteChildNode(id);
		}
	}
	
	/**
	 * 删除子节点
	 */
	public void deleteChildNode(int childId) {
		List<DiseaseTreeNode> childList = getChildList();
		int childNumber = childList.size();
		// Only the first child with a matching id is removed; the break also stops the loop before
		// it reads past the shortened list.
		for (int i = 0; i < childNumber; i++) {
			DiseaseTreeNode child = childList.get(i);
			if (child.getId() == childId) {
				childList.remove(i);
				break;
			}
		}
	}
	
	
	/** 
	 * 插入小辈节点
	 */
	public boolean insertJuniorNode(DiseaseTreeNode treeNode) {
		// Compares against the id field rather than getId(), and searches depth-first. It returns
		// false when no node in this subtree has that id, and the node is then added nowhere.
		int juniorParentId = treeNode.getParentId();
		if (id == juniorParentId) {
			addChildNode(treeNode);
			return true;
		}else {
			List<DiseaseTreeNode> childList = getChildList();
			int childNumber = childList.size();
			for (int i = 0; i < childNumber; i++) {
				DiseaseTreeNode childNode = childList.get(i);
				boolean insertFlag = childNode.insertJuniorNode(treeNode);
				if (insertFlag) {
					return true;
				}
			}
			return false;
		}
	}
	
	
	/**
	 * 通过节点id查找该节点
	 */
	public DiseaseTreeNode findTreeNodeById(int id) {
		DiseaseTreeNode resultNode = null;
		// Matches on the id field, not on getId(); the first hit in pre-order wins.
		if (this.id == id) {
			resultNode = this;
		}else {
			if (null == childList || childList.isEmpty()) return null;
			else {
				int childNumber = childList.size();
				for (int i = 0; i < childNumber; i++) {
					DiseaseTreeNode child = childList.get(i);
					resultNode = child.findTreeNodeById(id);
					if (null != resultNode) return resultNode;
				}
			}
		}
		return resultNode;
	}
	
	/**
	 * 遍历树或子树
	 */
	public void traverse() {
		// A negative id skips this node and its whole subtree.
		if (id >= 0) {
			print(this.id);
			if (null != childList && !childList.isEmpty()) {
				int childNumber = childList.size();
				for (int i = 0; i < childNumber; i++) {
					DiseaseTreeNode child = childList.get(i);
					child.traverse();
				}
			}
		}
	}
	
	/**
	 * 输出字符串
	 */
	public void print(String content) {
		System.out.println(content);
	}

	/**
	 * 输出整型
	 */
	public void print(int content) {
		System.out.println(String.valueOf(content));
	}

	/**
	 * 设置子节点
	 */
	public void setChildList(List<DiseaseTreeNode> childList) {
		this.childList = childList;
	}

	
	/**	
	 * 返回父节点id
	 */
	public int getParentId() {
		return pId;
	}

	/**
	 * 设置父节点id
	 */
	public void setParentId(int pId) {
		this.pId = pId;
	}

	/**
	 * 返回当前节点id
	 */
	public int getId() {
		// While a bean is attached its id wins, so setId changes only what findTreeNodeById and
		// insertJuniorNode compare against.
		if(self!=null)
        {
            return self.getId();
        }

        return this.id;
	}


	/**
	 * 设置当前节点id
	 */
	public void setId(int id) {
		this.id = id;
	}

    /**
     * 获得此节点的父节点
     */
	public DiseaseTreeNode getParentNode() {
		return parentNode;
	}

	/**
	 * 设置父节点
	 */
	public void setParentNode(DiseaseTreeNode parentNode) {
		this.parentNode = parentNode;
	}

    /**
     * 判断此节点是否是叶节点
     */
	public boolean isLeaf(){
		return null == childList || childList.isEmpty();
	}

    /**
     * 得到当前节点的等级(距离根几层)
     */
	public int getLevel() {
		return level;
	}

    /**
     * 设置展开收缩
     */
	public void setExpand(boolean isExpand)
    {
		this.isExpand = isExpand;
		// Collapsing cascades to every descendant, but expanding touches only this node; childList
		// must be non-null here.
		if(!isExpand)
        {
			for(DiseaseTreeNode node : childList)
            {
				node.setExpand(isExpand);
			}
		}
	}

	public boolean isParentExpand()
    {
		// A root has no parent, so it reports false.
		if(parentNode==null){
			return false;
		}
		return parentNode.isExpand();
	}

    /**
     * 判断该节点是否是根节点
     */
	public boolean isRoot(){
		return parentNode==null;
	}

    /**
     * 设置该节点的等级
     */
	public void setLevel(int level){
		this.level = level;
	}

    /**
     * 得到该节点是展开状态还是收缩状态
     */
	public boolean isExpand(){
		return isExpand;
	}

    public String getName() {
        // getName and setName delegate to the bean, so they need a node built from a
        // DiseaseListBean.
        return self.getName();
    }

    public void setName(String name) {
        self.setName(name);
    }

}
